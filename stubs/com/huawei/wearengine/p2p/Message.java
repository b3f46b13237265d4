package com.huawei.wearengine.p2p;

/**
 * Stand-in for the wear engine's P2P message.
 */
public class Message {
    private final byte[] mData;

    private Message(byte[] data) {
        mData = data;
    }

    public byte[] getData() {
        return mData;
    }

    public static class Builder {
        private byte[] mData;

        public Builder setPayload(byte[] data) {
            mData = data;
            return this;
        }

        public Message build() {
            return new Message(mData);
        }
    }
}
