/*
 * Exercises OtaClient calls whose results arrive through callbacks on other threads. Each callback
 * puts an Object[] on a blocking queue, and next() waits up to five seconds for the next one, so
 * assertions follow callback order. Watches added through StandInWatch are removed after each
 * test.
 */
package com.zaldanor.riset.HUAWEI;

import static org.junit.Assert.*;

import com.huawei.hmf.tasks.Task;
import com.huawei.wearengine.StandInWatch;
import com.huawei.wearengine.device.Device;
import com.huawei.wearengine.ota.CallResult;
import com.huawei.wearengine.ota.OtaClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * J12: the watch OTA client against the stand-in wear engine service.
 */
@RunWith(RobolectricTestRunner.class)
public class OtaClientTest {
    private final BlockingQueue<Object[]> mCalls = new LinkedBlockingQueue<>();
    private final OtaClient mClient = OtaClient.getInstance(() -> { });

    @After
    public void tearDown() {
        StandInWatch.removeAll();
    }

    private Object[] next() throws InterruptedException {
        // poll returns null on timeout, so a callback that never arrives fails the assertion
        // instead of hanging the test.
        Object[] call = mCalls.poll(5, TimeUnit.SECONDS);
        assertNotNull("no callback", call);
        return call;
    }

    private static void await(Task<Void> task) throws InterruptedException {
        // Checks up to 100 times at 50 ms, about five seconds in all, before asserting success.
        for (int i = 0; i < 100 && !task.isSuccessful(); i++) Thread.sleep(50);
        assertTrue(task.isSuccessful());
    }

    @Test
    public void otaCallsReachTheWatchAndReportThroughTheirCallbacks() throws Exception {
        // The first watch is connected and offers version "2.0.1". The second watch is not
        // connected.
        Device watch = StandInWatch.add("HUAWEI WATCH GT 2", true, THE.WATCH_BAO_GT, "2.0.1").mDevice;
        StandInWatch.add("HUAWEI WATCH FIT", false, THE.WATCH_BAO_GT, null);
        await(mClient.registerOtaServiceConnectionListener());

        mClient.getConnectedDevices((result, devices) -> mCalls.add(new Object[]{result, devices}));
        Object[] call = next();
        assertTrue(((CallResult) call[0]).isSuccess());
        assertEquals("HUAWEI WATCH GT 2", ((List<Device>) call[1]).get(0).getName());
        // Only the connected watch is listed.
        assertEquals(1, ((List<Device>) call[1]).size());

        mClient.getDeviceNewVersion(watch, (device, result, version) -> mCalls.add(new Object[]{result, version}));
        assertEquals("2.0.1", next()[1]);

        mClient.registerUpgradeListener(watch, result -> mCalls.add(new Object[]{result, "registered"}),
                (device, result, status) -> mCalls.add(new Object[]{result, "pushed " + status}));
        assertEquals("registered", next()[1]);

        File pack = File.createTempFile("ota", ".bin");
        mClient.doUpgrade(watch, pack.getPath(), (device, result, status) -> mCalls.add(new Object[]{result, status}));
        // Each status reaches the registered listener, marked "pushed", before doUpgrade's own
        // callback, and the states come in the order transferring, installing, done.
        String[] expected = {"pushed transferring", "transferring", "pushed installing", "installing", "pushed done", "done"};
        for (String status : expected) assertEquals(status, next()[1]);

        mClient.getUpgradeStatus(watch, (device, result, status) -> mCalls.add(new Object[]{result, status}));
        assertEquals("done", next()[1]);
        mClient.getDeviceNewVersion(watch, (device, result, version) -> mCalls.add(new Object[]{result, version}));
        // After the upgrade is done, the watch reports no newer version.
        assertNull(next()[1]);

        mClient.unRegisterUpgradeListener(watch, result -> mCalls.add(new Object[]{result}));
        assertTrue(((CallResult) next()[0]).isSuccess());
        await(mClient.unregisterOtaServiceConnectionListener());
    }

    @Test
    public void nullArgumentsMissingFilesAndUnknownWatchesComeBackAsFailedCalls() throws Exception {
        Device watch = StandInWatch.add("HUAWEI WATCH GT 2", true, THE.WATCH_BAO_GT, null).mDevice;
        mClient.getDeviceNewVersion(null, (device, result, version) -> mCalls.add(new Object[]{result}));
        mClient.doUpgrade(watch, "/no/such/package.bin", (device, result, status) -> mCalls.add(new Object[]{result}));
        // A device the watch service does not know fails the same way as a null argument.
        mClient.getUpgradeStatus(new Device("other", "unknown", true), (device, result, status) -> mCalls.add(new Object[]{result}));
        mClient.registerUpgradeListener(null, result -> mCalls.add(new Object[]{result}), (device, result, status) -> { });
        mClient.unRegisterUpgradeListener(null, result -> mCalls.add(new Object[]{result}));
        // Five calls give five failed results, and their order is not checked.
        for (int i = 0; i < 5; i++) assertFalse(((CallResult) next()[0]).isSuccess());
    }
}
