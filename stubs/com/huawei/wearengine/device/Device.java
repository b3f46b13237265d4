package com.huawei.wearengine.device;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for the wear engine's device: a watch bonded to this phone.
 */
public class Device implements Parcelable {
    public static final Creator<Device> CREATOR = new Creator<Device>() {
        @Override
        public Device createFromParcel(Parcel in) {
            Device device = new Device(null, null, false);
            device.readFromParcel(in);
            return device;
        }

        @Override
        public Device[] newArray(int size) {
            return new Device[size];
        }
    };

    private String mName;
    private String mUuid;
    private boolean mConnected;

    public Device(String name, String uuid, boolean connected) {
        mName = name;
        mUuid = uuid;
        mConnected = connected;
    }

    public String getName() {
        return mName;
    }

    public String getUuid() {
        return mUuid;
    }

    public boolean isConnected() {
        return mConnected;
    }

    // 2: the watch supports P2P messages
    public int getP2pCapability() {
        // Fixed here for every watch, unlike the wear engine, where it depends on the device.
        return 2;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(mName);
        out.writeString(mUuid);
        out.writeInt(mConnected ? 1 : 0);
    }

    public void readFromParcel(Parcel in) {
        mName = in.readString();
        mUuid = in.readString();
        mConnected = in.readInt() != 0;
    }
}
