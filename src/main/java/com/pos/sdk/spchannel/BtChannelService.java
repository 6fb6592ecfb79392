/*
 * Defines a Binder IPC contract for a byte channel with three calls: a readiness check, a read
 * into a caller buffer and a write. A client gets a BtChannelService from asInterface. It returns
 * the local object when the binder lives in the same process, and otherwise wraps the binder in
 * BtChannelProxy. The proxy packs each call into a Parcel with the descriptor token and a
 * transaction code. BtChannelStub.onTransact on the serving side unpacks it, calls the concrete
 * implementation and writes the result back, so both sides must agree on DESCRIPTOR and the three
 * codes.
 */
package com.pos.sdk.spchannel;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface BtChannelService extends IInterface {
    boolean isReady() throws RemoteException;

    int readData(byte[] buf) throws RemoteException;

    int writeData(byte[] buf) throws RemoteException;

    public abstract static class BtChannelStub extends Binder implements BtChannelService {
        /**
         * Every proxy call writes this as its interface token, and onTransact checks it with
         * enforceInterface, so changing it on one side alone makes every call fail that check.
         */
        private static final String DESCRIPTOR = "IBtChannelService";
        /**
         * These codes identify each method on the wire; the proxy and the onTransact switch must
         * use the same numbers.
         */
        static final int TRANSACTION_isReady = 1;
        static final int TRANSACTION_readData = 2;
        static final int TRANSACTION_writeData = 3;

        /**
         * Client-side implementation used across processes; it holds no state besides the remote
         * binder, and with flags 0 each transact is a two-way call that waits for the reply.
         */
        private static class BtChannelProxy implements BtChannelService {
            private IBinder mRemote;

            BtChannelProxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            public boolean isReady() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    this.mRemote.transact(TRANSACTION_isReady, _data, _reply, 0);
                    // readException rethrows any exception the service reported, so the result is
                    // only read when the call succeeded.
                    _reply.readException();
                    // The stub encodes the boolean as 1 or 0, so any other value also yields
                    // false.
                    return 1 == _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public int readData(byte[] buf) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Only the capacity is sent, not the buffer contents; the service allocates a
                    // fresh array of that size.
                    _data.writeInt(buf.length);
                    this.mRemote.transact(TRANSACTION_readData, _data, _reply, 0);
                    _reply.readException();
                    // The service replies with just the bytes it read; when its count is zero or
                    // negative it writes a bare 0, which createByteArray reads as an empty array,
                    // so this method returns 0 and leaves buf untouched.
                    byte[] _readResult = _reply.createByteArray();
                    // The reply length comes from the service, so it is checked against the
                    // caller's buffer before copying.
                    if (_readResult.length > buf.length) {
                        throw new RuntimeException("bad array lengths: buf.length " + buf.length + " < " + _readResult.length);
                    }
                    System.arraycopy(_readResult, 0, buf, 0, _readResult.length);
                    return _readResult.length;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public int writeData(byte[] buf) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The whole array is sent, and the result is the count the service reports,
                    // passed through unchanged.
                    _data.writeByteArray(buf);
                    this.mRemote.transact(TRANSACTION_writeData, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        public BtChannelStub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the implementation itself when queryLocalInterface finds
         * one registered under DESCRIPTOR in this process, and otherwise a new proxy, so local
         * callers skip parceling entirely.
         */
        public static BtChannelService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin == null || !(iin instanceof BtChannelService)) {
                return new BtChannelProxy(obj);
            }
            return (BtChannelService) iin;
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Each case mirrors one proxy method: enforceInterface first, then the arguments in the
         * order the proxy wrote them, then writeNoException before the result so that the proxy's
         * readException finds no exception.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            int i = 0;
            switch (code) {
                case TRANSACTION_isReady:
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = isReady();
                    reply.writeNoException();
                    if (_result) {
                        i = 1;
                    }
                    reply.writeInt(i);
                    return true;
                case TRANSACTION_readData:
                    data.enforceInterface(DESCRIPTOR);
                    // A negative length is rejected before allocation, and an allocation failure
                    // for a huge length is rethrown as IllegalArgumentException instead of
                    // OutOfMemoryError.
                    int requestedLen = data.readInt();
                    if (requestedLen < 0) {
                        throw new IllegalArgumentException("bad buffer length: " + requestedLen);
                    }
                    byte[] tempBuf;
                    try {
                        tempBuf = new byte[requestedLen];
                    } catch (OutOfMemoryError e) {
                        throw new IllegalArgumentException("buffer length too large: " + requestedLen);
                    }
                    // Only the first readlen bytes go back: for example, requestedLen 64 and
                    // readlen 10 sends a 10-byte array, so readlen must not exceed requestedLen.
                    int readlen = readData(tempBuf);
                    reply.writeNoException();
                    if (readlen > 0) {
                        reply.writeByteArray(tempBuf, 0, readlen);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                case TRANSACTION_writeData:
                    data.enforceInterface(DESCRIPTOR);
                    // The incoming array goes straight to the implementation, and its return value
                    // is sent back as the written count.
                    int written = writeData(data.createByteArray());
                    reply.writeNoException();
                    reply.writeInt(written);
                    return true;
                // interface descriptor query ('_NTF')
                case INTERFACE_TRANSACTION:
                    // Answers Binder's built-in descriptor query with the same DESCRIPTOR string.
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    // Unknown codes fall back to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }
}
