package com.huawei.wearengine;

import android.os.RemoteException;

import com.huawei.wearengine.device.Device;
import com.huawei.wearengine.ota.UpgradeStatusBinderCallBack;
import com.huawei.wearengine.p2p.Message;
import com.huawei.wearengine.p2p.Receiver;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * A stand-in watch bonded to this phone, with the watch-side app it runs and the system version it
 * has waiting. None is bonded until a test or a run adds one.
 */
public class StandInWatch {
    private static final List<StandInWatch> sWatches = new ArrayList<>();

    public final Device mDevice;
    public final String mAppPackage;
    public String mNewVersion;
    public String mUpgradeStatus = "idle";
    public Receiver mReceiver;
    public final List<UpgradeStatusBinderCallBack> mUpgradeListeners = new ArrayList<>();
    private int mDashes;

    private StandInWatch(Device device, String appPackage, String newVersion) {
        mDevice = device;
        mAppPackage = appPackage;
        mNewVersion = newVersion;
    }

    public static synchronized StandInWatch add(String name, boolean connected, String appPackage, String newVersion) {
        StandInWatch watch = new StandInWatch(new Device(name, "watch-" + sWatches.size(), connected), appPackage, newVersion);
        sWatches.add(watch);
        return watch;
    }

    public static synchronized void removeAll() {
        sWatches.clear();
    }

    public static synchronized List<StandInWatch> all() {
        return new ArrayList<>(sWatches);
    }

    public static synchronized StandInWatch find(Device device) {
        for (StandInWatch watch : sWatches) {
            if (device != null && watch.mDevice.getUuid().equals(device.getUuid())) return watch;
        }
        return null;
    }

    /**
     * The watch-side app answers "@" to the registered receiver once it has had "-", "-" and "@".
     */
    public void receive(String peerPkgName, Message message) {
        if (!mAppPackage.equals(peerPkgName)) return;
        String text = new String(message.getData(), StandardCharsets.UTF_8);
        if (text.equals("-")) {
            mDashes++;
        } else if (text.equals("@")) {
            if (mDashes >= 2 && mReceiver != null) {
                mReceiver.onReceiveMessage(new Message.Builder().setPayload("@".getBytes(StandardCharsets.UTF_8)).build());
            }
            mDashes = 0;
        }
    }

    /**
     * Sets the upgrade status and pushes it to the registered listeners.
     */
    public void pushStatus(String status) throws RemoteException {
        mUpgradeStatus = status;
        for (UpgradeStatusBinderCallBack listener : new ArrayList<>(mUpgradeListeners)) listener.onStatus(mDevice, status);
    }
}
