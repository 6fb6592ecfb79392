/*
 * Defines a Binder IPC contract for key operations of a device service: checking, loading and
 * reading keys by index, and running calcMAC, calcKCV, calculateDes and format. Stub is the
 * service-side base. asInterface gives callers either the local Stub object itself or a Proxy. The
 * Proxy marshals each call into a Parcel, and onTransact unmarshals it by transaction code and
 * calls the concrete implementation. Proxy and onTransact must write and read arguments in the
 * same order and agree on the same codes. A process-wide fallback registered through
 * setDefaultImpl, such as Default, answers a Proxy call when transact returns false.
 */
package com.dorvafen.yapi.device.ped;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Each method maps one-to-one to a transaction code in Stub. Boolean results travel as an int and
 * byte arrays travel length-prefixed, so a null array argument or result arrives as null on the
 * other side.
 */
public interface IPed extends IInterface {

    /**
     * The two ints are sent as keyType then keyIndex, and onTransact reads them in that same
     * order, so swapping them in only one place would silently swap the arguments.
     */
    public boolean isKeyExist(int keyType, int keyIndex) throws RemoteException;

    public boolean loadTEK(int key, byte[] encryData, byte[] check) throws RemoteException;

    public boolean loadEncryptMainKey(int algorithm, int key, byte[] encryData, byte[] check) throws RemoteException;

    public boolean loadMainKey(int key, byte[] encryData, byte[] check) throws RemoteException;

    public boolean loadWorkKey(int keyType, int algorithm, int key, byte[] encryData, byte[] check) throws RemoteException;

    /**
     * The result may be null: Stub passes whatever the implementation returns to writeByteArray,
     * and Default returns null.
     */
    public byte[] calcMAC(int key, byte[] data) throws RemoteException;

    public byte[] calcKCV(int algorithm, int key) throws RemoteException;

    /**
     * Takes no arguments, so its request parcel carries only the interface token.
     */
    public boolean format() throws RemoteException;

    /**
     * Sent as key, mode, then indata; the two ints come before the array in both Proxy and
     * onTransact.
     */
    public  byte[] calculateDes(int key, int mode, byte[] indata) throws RemoteException;

    public boolean loadRSAPublicKey(int keyIndex, byte[] keyData) throws RemoteException;

    public boolean loadRSAPrivateKey(int keyIndex, byte[] keyData) throws RemoteException;

    public byte[] readRSAPublicKey(int key) throws RemoteException;

    public byte[] readRSAPrivateKey(int key) throws RemoteException;

    /**
     * Concrete services extend Stub and implement the IPed methods. The Stub object is both the
     * Binder that receives transactions and the local IPed that asInterface returns in-process.
     */
    public abstract static class Stub extends Binder implements IPed {

        /**
         * Every Proxy call writes this as the interface token, and enforceInterface checks it in
         * onTransact. It is also the key used by attachInterface and queryLocalInterface, so both
         * sides must use the same string or calls are rejected.
         */
        private static final String DESCRIPTOR = "com.dorvafen.yapi.device.ped.IPed";
        /**
         * Codes run from 1 to 13, one per method. Proxy sends these constants and onTransact
         * switches on them, so renumbering one breaks the pairing unless caller and service use
         * the same values.
         */
        static final int TRANSACTION_isKeyExist = 1;
        static final int TRANSACTION_loadTEK = 2;
        static final int TRANSACTION_loadEncryptMainKey = 3;
        static final int TRANSACTION_loadMainKey = 4;
        static final int TRANSACTION_loadWorkKey = 5;
        static final int TRANSACTION_calcMAC = 6;
        static final int TRANSACTION_calcKCV = 7;
        static final int TRANSACTION_format = 8;
        static final int TRANSACTION_calculateDes = 9;
        static final int TRANSACTION_loadRSAPublicKey = 10;
        static final int TRANSACTION_loadRSAPrivateKey = 11;
        static final int TRANSACTION_readRSAPublicKey = 12;
        static final int TRANSACTION_readRSAPrivateKey = 13;


        /**
         * Registering this object under DESCRIPTOR lets queryLocalInterface find it, which is how
         * asInterface avoids a Proxy when caller and service share the process.
         */
        public Stub() {
            //代表当前是service类型
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * 实例化对象
         */
        public static IPed asInterface(IBinder obj) {
            // A null binder yields null rather than a Proxy, so callers must check the result
            // before use.
            if (obj == null) return null;

            //判断IBinder对象是否为本地Binder，返回该Binder实现的IInterface对象
            IInterface iInterface = obj.queryLocalInterface(DESCRIPTOR);
            // The instanceof check covers a local interface registered under this descriptor that
            // is not an IPed; in that case the method falls through to a Proxy.
            if (iInterface != null && (iInterface instanceof IPed)) {
                return (IPed) iInterface;
            }
            //如果不是本地Binder，则返回基于Binder代理实现的IInterface对象
            return new Proxy(obj);
        }

        /**
         * Runs on the service side for each incoming call. Each case checks the token, reads the
         * arguments in the order Proxy wrote them, calls the implementation, writes the
         * no-exception marker and then the result, and returns true to report the code as handled.
         * Example: isKeyExist(2, 5) arrives as token, 2, 5. keyType becomes 2 and index becomes 5,
         * and a true result goes back as the int 1.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_isKeyExist: {
                    // enforceInterface throws a SecurityException when the token does not match
                    // DESCRIPTOR, so no argument is read for a mismatched caller.
                    data.enforceInterface(DESCRIPTOR);
                    //获取传入参数
                    int keyType = data.readInt();
                    int index = data.readInt();
                    //对传入参数进行业务调用，并返回结果
                    boolean result = isKeyExist(keyType, index);
                    //写返回参数
                    reply.writeNoException();
                    // Booleans are encoded as 1 or 0, and Proxy turns any nonzero int back into
                    // true.
                    reply.writeInt(result ? 1 : 0);
                }
                return true;
                case TRANSACTION_loadTEK: {
                    data.enforceInterface(DESCRIPTOR);
                    int key = data.readInt();
                    // createByteArray reads a length-prefixed array and yields null when the
                    // sender wrote a null array, so the implementation may receive null for
                    // encryData or check.
                    byte[] encryData = data.createByteArray();
                    byte[] check = data.createByteArray();
                    boolean result = loadTEK(key, encryData, check);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                }
                return true;
                case TRANSACTION_loadEncryptMainKey: {
                    data.enforceInterface(DESCRIPTOR);
                    int algorithm = data.readInt();
                    int key = data.readInt();
                    byte[] encryData = data.createByteArray();
                    byte[] check = data.createByteArray();
                    boolean result = loadEncryptMainKey(algorithm, key, encryData, check);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                }
                return true;
                case TRANSACTION_loadMainKey: {
                    data.enforceInterface(DESCRIPTOR);
                    int key = data.readInt();
                    byte[] encryData = data.createByteArray();
                    byte[] check = data.createByteArray();
                    boolean result = loadMainKey(key, encryData, check);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                }
                return true;
                case TRANSACTION_loadWorkKey: {
                    data.enforceInterface(DESCRIPTOR);
                    int keyType = data.readInt();
                    int algorithm = data.readInt();
                    int key = data.readInt();
                    byte[] encryData = data.createByteArray();
                    byte[] check = data.createByteArray();
                    boolean result = loadWorkKey(keyType, algorithm, key, encryData, check);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                }
                return true;
                case TRANSACTION_calcMAC: {
                    data.enforceInterface(DESCRIPTOR);
                    int key = data.readInt();
                    byte[] macData = data.createByteArray();
                    byte[] result = calcMAC(key, macData);
                    reply.writeNoException();
                    // A null result is written as a null array and reaches the caller as null.
                    reply.writeByteArray(result);
                }
                return true;
                case TRANSACTION_calcKCV: {
                    data.enforceInterface(DESCRIPTOR);
                    int algorithm = data.readInt();
                    int key = data.readInt();
                    byte[] result = calcKCV(algorithm, key);
                    reply.writeNoException();
                    reply.writeByteArray(result);
                }
                return true;
                case TRANSACTION_format: {
                    data.enforceInterface(DESCRIPTOR);
                    // There are no arguments to read after the token.
                    boolean result = format();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                }
                return true;
                case TRANSACTION_calculateDes: {
                    data.enforceInterface(DESCRIPTOR);
                    int key = data.readInt();
                    int mode = data.readInt();
                    byte[] indata = data.createByteArray();
                    byte[] result = calculateDes(key, mode, indata);
                    reply.writeNoException();
                    reply.writeByteArray(result);
                }
                return true;
                case TRANSACTION_loadRSAPublicKey: {
                    data.enforceInterface(DESCRIPTOR);
                    // The first argument of both RSA load calls is a key index. The byte array
                    // that follows is the key payload, passed on as keyData.
                    int keyIndex = data.readInt();
                    byte[] keyData = data.createByteArray();
                    boolean result = loadRSAPublicKey(keyIndex, keyData);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                }
                return true;
                case TRANSACTION_loadRSAPrivateKey: {
                    data.enforceInterface(DESCRIPTOR);
                    int keyIndex = data.readInt();
                    byte[] keyData = data.createByteArray();
                    boolean result = loadRSAPrivateKey(keyIndex, keyData);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                }
                return true;
                case TRANSACTION_readRSAPublicKey: {
                    data.enforceInterface(DESCRIPTOR);
                    int keyIndex = data.readInt();
                    byte[] result = readRSAPublicKey(keyIndex);
                    reply.writeNoException();
                    reply.writeByteArray(result);
                }
                return true;
                case TRANSACTION_readRSAPrivateKey: {
                    data.enforceInterface(DESCRIPTOR);
                    int keyIndex = data.readInt();
                    byte[] result = readRSAPrivateKey(keyIndex);
                    reply.writeNoException();
                    reply.writeByteArray(result);
                }
                return true;
                // INTERFACE_TRANSACTION is the framework's descriptor query. Answering with
                // DESCRIPTOR tells callers the interface name without going through the token
                // check.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
            }
            // Codes outside 1 to 13 go to Binder's own onTransact, which handles the framework's
            // reserved codes and returns false for codes it does not know.
            return super.onTransact(code, data, reply, flags);
        }


        /**
         * Registers a process-wide fallback only once. The first non-null impl is stored and
         * returns true. A null impl, or any call after one is stored, returns false and keeps the
         * existing one.
         */
        public static boolean setDefaultImpl(IPed impl) {
            if (Proxy.sDefaultImpl == null && impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        /**
         * Returns null until setDefaultImpl has succeeded once.
         */
        public static IPed getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * For the service object the Binder is itself, unlike Proxy, which returns the remote
         * binder it wraps.
         */
        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Client-side IPed that turns each call into one transact on mRemote. Each method obtains
         * two parcels, writes the token and arguments, and transacts with flags 0. It then
         * rethrows any service exception through readException, reads the result, and recycles
         * both parcels in finally.
         */
        private static class Proxy implements IPed {
            /**
             * The binder handed to asInterface; every call goes through it, and asBinder returns
             * it unchanged.
             */
            private IBinder mRemote;
            /**
             * Shared by every Proxy in the process; it is set only through Stub.setDefaultImpl and
             * read through Stub.getDefaultImpl.
             */
            public static IPed sDefaultImpl;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            /**
             * Not part of IPed; it reports the same descriptor that each call writes as its token.
             */
            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public boolean isKeyExist(int keyType, int index) throws RemoteException {
                // Both parcels come from the pool and must go back through recycle. The finally
                // block does that on normal return, on the fallback return and when an exception
                // is thrown.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    //1.写存根请求接口
                    _data.writeInterfaceToken(DESCRIPTOR);
                    //2.写传入参数
                    _data.writeInt(keyType);
                    // If transact returns false and a default implementation is registered, that
                    // implementation answers with the same arguments and the reply is not read. If
                    // transact returns false and none is registered, the code still goes on to
                    // read the reply.
                    _data.writeInt(index);
                    //3.根据接口响应标识，读取响应参数
                    if (!mRemote.transact(TRANSACTION_isKeyExist, _data, _reply, 0)
                            && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().isKeyExist(keyType, index);
                    }
                    // readException must come before the result because onTransact writes the
                    // exception marker first. When the service wrote an exception, it is rethrown
                    // here in the caller instead of a result being read.
                    _reply.readException();
                    // Any nonzero int counts as true, matching the 1 or 0 that onTransact writes.
                    return _reply.readInt() !=0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean loadTEK(int key, byte[] encryData, byte[] check) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(key);
                    // The arrays follow the int in the order encryData then check, matching the
                    // three reads in the loadTEK case.
                    _data.writeByteArray(encryData);
                    _data.writeByteArray(check);
                    if (!mRemote.transact(TRANSACTION_loadTEK, _data, _reply, 0)
                            && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().loadTEK(key, encryData, check);
                    }
                    _reply.readException();
                    return _reply.readInt() !=0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean loadEncryptMainKey(int algorithm, int key, byte[] encryData, byte[] check) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // algorithm precedes key both here and in the loadEncryptMainKey case.
                    // loadMainKey has no algorithm, so the two methods differ in both code and
                    // parcel layout.
                    _data.writeInt(algorithm);
                    _data.writeInt(key);
                    _data.writeByteArray(encryData);
                    _data.writeByteArray(check);
                    if (!mRemote.transact(TRANSACTION_loadEncryptMainKey, _data, _reply, 0)
                            && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().loadEncryptMainKey(algorithm, key, encryData, check);
                    }
                    _reply.readException();
                    return _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean loadMainKey(int key, byte[] encryData, byte[] check) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(key);
                    _data.writeByteArray(encryData);
                    _data.writeByteArray(check);
                    if (!mRemote.transact(TRANSACTION_loadMainKey, _data, _reply, 0)
                            && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().loadMainKey(key, encryData, check);
                    }
                    _reply.readException();
                    return _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean loadWorkKey(int keyType, int algorithm, int key, byte[] encryData, byte[] check) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Three ints then two arrays: keyType, algorithm, key, encryData, check. The
                    // loadWorkKey case reads them in exactly this order.
                    _data.writeInt(keyType);
                    _data.writeInt(algorithm);
                    _data.writeInt(key);
                    _data.writeByteArray(encryData);
                    _data.writeByteArray(check);
                    if (!mRemote.transact(TRANSACTION_loadWorkKey, _data, _reply, 0)
                            && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().loadWorkKey(keyType, algorithm, key, encryData, check);
                    }
                    _reply.readException();
                    return _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public byte[] calcMAC(int key, byte[] data) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(key);
                    _data.writeByteArray(data);
                    if (!mRemote.transact(TRANSACTION_calcMAC, _data, _reply, 0)
                            && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().calcMAC(key, data);
                    }
                    _reply.readException();
                    // createByteArray returns null when the service wrote a null array, so callers
                    // of calcMAC must handle null.
                    return _reply.createByteArray();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public byte[] calcKCV(int algorithm, int key) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // calcKCV sends no array, only these two ints in the order algorithm then key.
                    _data.writeInt(algorithm);
                    _data.writeInt(key);
                    if (!mRemote.transact(TRANSACTION_calcKCV, _data, _reply, 0)
                            && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().calcKCV(algorithm, key);
                    }
                    _reply.readException();
                    return _reply.createByteArray();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean format() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The request holds only the token; the reply holds the exception marker and
                    // then a 1 or 0.
                    if (!mRemote.transact(TRANSACTION_format, _data, _reply, 0)
                            && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().format();
                    }
                    _reply.readException();
                    return _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public byte[] calculateDes(int key, int mode, byte[] indata) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(key);
                    _data.writeInt(mode);
                    _data.writeByteArray(indata);
                    if (!mRemote.transact(TRANSACTION_calculateDes, _data, _reply, 0)
                            && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().calculateDes(key, mode, indata);
                    }
                    _reply.readException();
                    return _reply.createByteArray();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean loadRSAPublicKey(int keyIndex, byte[] keyData) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The index is written before the key payload, which is the order the
                    // loadRSAPublicKey case reads them.
                    _data.writeInt(keyIndex);
                    _data.writeByteArray(keyData);
                    if (!mRemote.transact(TRANSACTION_loadRSAPublicKey, _data, _reply, 0)
                            && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().loadRSAPublicKey(keyIndex, keyData);
                    }
                    _reply.readException();
                    return _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }


            @Override
            public boolean loadRSAPrivateKey(int keyIndex, byte[] keyData) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(keyIndex);
                    _data.writeByteArray(keyData);
                    if (!mRemote.transact(TRANSACTION_loadRSAPrivateKey, _data, _reply, 0)
                            && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().loadRSAPrivateKey(keyIndex, keyData);
                    }
                    _reply.readException();
                    return _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public byte[] readRSAPublicKey(int keyIndex) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(keyIndex);
                    if (!mRemote.transact(TRANSACTION_readRSAPublicKey, _data, _reply, 0)
                            && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().readRSAPublicKey(keyIndex);
                    }
                    _reply.readException();
                    // createByteArray builds a new array from the reply, so the returned value
                    // does not depend on the parcel recycled in finally.
                    return _reply.createByteArray();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public byte[] readRSAPrivateKey(int keyIndex) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(keyIndex);
                    if (!mRemote.transact(TRANSACTION_readRSAPrivateKey, _data, _reply, 0)
                            && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().readRSAPrivateKey(keyIndex);
                    }
                    _reply.readException();
                    return _reply.createByteArray();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

        }
    }

    /**
     * Implementation that does no work: each boolean method returns false and each array method
     * returns null, and asBinder returns null. Once passed to setDefaultImpl, it makes any Proxy
     * call that falls back report false or null.
     */
    public static class Default implements IPed {

        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public byte[] calcKCV(int algorithm, int key) throws RemoteException {
            return null;
        }

        @Override
        public byte[] calcMAC(int key, byte[] data) throws RemoteException {
            return null;
        }

        @Override
        public byte[] calculateDes(int key, int mode, byte[] indata) throws RemoteException {
            return null;
        }

        @Override
        public boolean format() throws RemoteException {
            return false;
        }

        /**
         * Reports false for every keyType and keyIndex, including ones a real service would find.
         */
        @Override
        public boolean isKeyExist(int keyType, int keyIndex) throws RemoteException {
            return false;
        }

        @Override
        public boolean loadEncryptMainKey(int algorithm, int key, byte[] encryData, byte[] check) throws RemoteException {
            return false;
        }

        @Override
        public boolean loadMainKey(int key, byte[] encryData, byte[] check) throws RemoteException {
            return false;
        }

        @Override
        public boolean loadRSAPrivateKey(int keyIndex, byte[] keyData) throws RemoteException {
            return false;
        }

        @Override
        public boolean loadRSAPublicKey(int keyIndex, byte[] keyData) throws RemoteException {
            return false;
        }

        @Override
        public boolean loadTEK(int key, byte[] encryData, byte[] check) throws RemoteException {
            return false;
        }

        @Override
        public boolean loadWorkKey(int keyType, int algorithm, int key, byte[] encryData, byte[] check) throws RemoteException {
            return false;
        }

        /**
         * Ignores key and returns null, like readRSAPublicKey below.
         */
        @Override
        public byte[] readRSAPrivateKey(int key) throws RemoteException {
            return null;
        }

        @Override
        public byte[] readRSAPublicKey(int key) throws RemoteException {
            return null;
        }
    }
}
