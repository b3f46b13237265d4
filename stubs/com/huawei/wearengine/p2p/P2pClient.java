package com.huawei.wearengine.p2p;

import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.Tasks;
import com.huawei.wearengine.StandInWatch;
import com.huawei.wearengine.WearEngineException;
import com.huawei.wearengine.device.Device;

/**
 * Stand-in for the wear engine's P2P messaging with the watch-side app of the peer package.
 */
public class P2pClient {
    // 16: the device is not a connected, bonded watch
    private static final int NO_DEVICE = 16;

    private String mPeerPkgName;

    public P2pClient setPeerPkgName(String peerPkgName) {
        mPeerPkgName = peerPkgName;
        return this;
    }

    /**
     * The fingerprint is ignored here; the real wear engine uses it to verify the watch-side app.
     */
    public P2pClient setPeerFingerPrint(String peerFingerPrint) {
        return this;
    }

    /**
     * Answers 202 when the watch runs the peer package's app, 200 when it does not.
     */
    public Task<Void> ping(Device device, PingCallback callback) {
        StandInWatch watch = StandInWatch.find(device);
        if (watch == null || !watch.mDevice.isConnected()) return Tasks.fromException(new WearEngineException(NO_DEVICE));
        callback.onPingResult(watch.mAppPackage.equals(mPeerPkgName) ? 202 : 200);
        return Tasks.fromResult(null);
    }

    public Task<Void> registerReceiver(Device device, Receiver receiver) {
        StandInWatch watch = StandInWatch.find(device);
        if (watch == null) return Tasks.fromException(new WearEngineException(NO_DEVICE));
        watch.mReceiver = receiver;
        return Tasks.fromResult(null);
    }

    public Task<Void> unregisterReceiver(Receiver receiver) {
        for (StandInWatch watch : StandInWatch.all()) {
            if (watch.mReceiver == receiver) watch.mReceiver = null;
        }
        return Tasks.fromResult(null);
    }

    /**
     * Delivers the message to the watch-side app; 207 reports it sent.
     */
    public Task<Void> send(Device device, Message message, SendCallback callback) {
        StandInWatch watch = StandInWatch.find(device);
        if (watch == null) return Tasks.fromException(new WearEngineException(NO_DEVICE));
        watch.receive(mPeerPkgName, message);
        callback.onSendResult(207);
        return Tasks.fromResult(null);
    }
}
