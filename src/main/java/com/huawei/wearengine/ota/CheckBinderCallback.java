/*
 * Defines a one-method binder callback through which a remote process reports the result of a
 * device version check. The abstract stub is subclassed by the receiving side to implement
 * onCheckComplete, and onTransact unpacks incoming calls and dispatches them to it. asInterface
 * returns the stub itself for a binder in the same process, or wraps a remote binder in a proxy
 * that packs the arguments into a Parcel. Both sides must write and read the fields in the same
 * order: interface token, a device presence int, the device, then the version string.
 */
package com.huawei.wearengine.ota;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.huawei.wearengine.device.Device;

/**
 * 版本检查回调接口定义
 */
public interface CheckBinderCallback extends IInterface {

    /**
     * 版本检查完成回调接口
     *
     * @param device 设备
     * @param version 新版本信息
     * @throws RemoteException 远程接口调用失败抛出此异常
     */
    public void onCheckComplete(Device device, String version) throws RemoteException;

    /**
     * {@link CheckBinderCallback}接口的stub实现
     */
    abstract static class CheckBinderStub extends Binder implements CheckBinderCallback {
        /**
         * Interface token that the proxy writes and enforceInterface checks, so both ends must use
         * the identical string or the call is rejected.
         */
        private static final String DESCRIPTOR = "com.huawei.wearengine.ota.CheckBinderCallback";

        /**
         * Code of the only custom transaction, which is the first value Binder leaves free for
         * user calls.
         */
        private static final int TRANSACTION_onCheckComplete = IBinder.FIRST_CALL_TRANSACTION + 0;

        public CheckBinderStub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface finds it for
            // callers in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static CheckBinderCallback asInterface(IBinder obj) {
            if (obj != null) {
                IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
                // In the same process the stub is returned directly, and calls on it skip
                // parceling altogether.
                if ((iin != null) && (iin instanceof CheckBinderCallback)) {
                    return (CheckBinderCallback) iin;
                } else {
                    return new CheckBinderProxy(obj);
                }
            }

            return null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_onCheckComplete: {
                    data.enforceInterface(DESCRIPTOR);
                    Device device;
                    // A leading 0 means the sender passed a null device and no Device data
                    // follows; any other value means a Device parcel comes next.
                    if (data.readInt() != 0) {
                        device = Device.CREATOR.createFromParcel(data);
                    } else {
                        device = null;
                    }
                    String version;
                    version = data.readString();
                    onCheckComplete(device, version);
                    reply.writeNoException();
                    // After the call the device is written back with the return-value flag,
                    // matching the readInt check on the proxy side so the caller can refresh its
                    // copy.
                    if (device != null) {
                        reply.writeInt(1);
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

        private static class CheckBinderProxy implements CheckBinderCallback {
            private IBinder binder;

            CheckBinderProxy(IBinder obj) {
                binder = obj;
            }

            @Override
            public IBinder asBinder() {
                return this.binder;
            }

            @Override
            public void onCheckComplete(Device device, String version) throws RemoteException {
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

                    pData.writeString(version);
                    // Flags 0 make this a blocking two-way call, so the reply is filled before the
                    // next line reads it.
                    binder.transact(TRANSACTION_onCheckComplete, pData, pReply, 0);
                    // Rethrows any exception the stub recorded in the reply in place of
                    // writeNoException.
                    pReply.readException();
                    if (pReply.readInt() != 0) {
                        device.readFromParcel(pReply);
                    }
                } finally {
                    // Both parcels come from a pool and are returned here even when transact or
                    // readException throws.
                    pReply.recycle();
                    pData.recycle();
                }
            }
        }
    }
}
