/*
 * Declares the binder callback that carries a device and an upgrade status string from the OTA
 * service back to the client, used both for one-off status queries and for registered listeners.
 * The abstract stub receives transactions in onTransact and hands them to onStatus, which a
 * subclass such as UpgradeStatusForwarder implements. asInterface returns the local stub for a
 * binder in the same process and a parceling proxy for a remote one. The parcel layout is fixed on
 * both sides: interface token, a presence int, the device if present, then the status string.
 */
package com.huawei.wearengine.ota;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.huawei.wearengine.device.Device;

/**
 * 升级状态回调接口 （包括获取升级状态，注册升级回调）
 */
public interface UpgradeStatusBinderCallBack extends IInterface {

    /**
     * 升级回调接口
     *
     * @param device 设备
     * @param status 升级状态信息
     * @throws RemoteException 远程接口调用失败时抛出此异常
     */
    public void onStatus(Device device, String status) throws RemoteException;

    abstract static class UpgradeStatusBinderStub extends Binder implements UpgradeStatusBinderCallBack {
        /**
         * Must equal the token the sender writes, since enforceInterface compares the two before
         * any argument is read.
         */
        private static final String DESCRIPTOR = "com.huawei.wearengine.ota.UpgradeStatusBinderCallBack";

        /**
         * The only custom call this interface handles.
         */
        private static final int TRANSACTION_onStatus = IBinder.FIRST_CALL_TRANSACTION + 0;

        public UpgradeStatusBinderStub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static UpgradeStatusBinderCallBack asInterface(IBinder obj) {
            // A null binder yields null rather than a proxy.
            if (obj == null) {
                return null;
            }

            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if ((iin != null) && (iin instanceof UpgradeStatusBinderCallBack)) {
                return (UpgradeStatusBinderCallBack) iin;
            }

            // A binder from another process has no local interface, so calls on it go through the
            // proxy.
            return new UpgradeStatusBinderProxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_onStatus: {
                    data.enforceInterface(DESCRIPTOR);
                    Device device;
                    // Reads mirror the proxy's writes; for a null device the proxy wrote only 0
                    // and no Device data.
                    if (data.readInt() != 0) {
                        device = Device.CREATOR.createFromParcel(data);
                    } else {
                        device = null;
                    }

                    String status;
                    status = data.readString();
                    onStatus(device, status);
                    reply.writeNoException();
                    if (device != null) {
                        reply.writeInt(1);
                        // Flag 1 marks a return value, letting the caller copy back any change
                        // onStatus made to the device.
                        device.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }

                    return true;
                }

                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);

                    return true;
                }

                default:
                    break;
            }

            return super.onTransact(code, data, reply, flags);
        }

        private static class UpgradeStatusBinderProxy implements UpgradeStatusBinderCallBack {
            private IBinder binder;

            UpgradeStatusBinderProxy(IBinder obj) {
                binder = obj;
            }

            @Override
            public IBinder asBinder() {
                return binder;
            }

            @Override
            public void onStatus(Device device, String status) throws RemoteException {
                Parcel pData = Parcel.obtain();
                Parcel pReply = Parcel.obtain();

                try {
                    pData.writeInterfaceToken(DESCRIPTOR);
                    if (device != null) {
                        pData.writeInt(1);
                        device.writeToParcel(pData, 0);
                    } else {
                        pData.writeInt(0);
                    }

                    pData.writeString(status);

                    // With flags 0 and not one-way, this waits until the stub has finished and
                    // written its reply.
                    binder.transact(TRANSACTION_onStatus, pData, pReply, 0);
                    pReply.readException();
                    // Updates the caller's Device in place from the copy the stub sent back.
                    if (pReply.readInt() != 0) {
                        device.readFromParcel(pReply);
                    }
                } finally {
                    // Recycled in finally so the pooled parcels are released on every path,
                    // including a thrown RemoteException.
                    pReply.recycle();
                    pData.recycle();
                }
            }
        }
    }
}
