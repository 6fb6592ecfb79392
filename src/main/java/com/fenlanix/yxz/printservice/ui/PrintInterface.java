/*
 * Defines a Binder contract through which a client checks, resets and enables a printer service in
 * another process and exchanges raw byte packets with it. PrintInterfaceStub.asInterface returns
 * the local object when the service is in the same process; otherwise it wraps the binder in
 * PrintInterfaceProxy, which writes the descriptor token and the arguments into a Parcel and sends
 * them under one of six transaction codes. The service subclasses the stub, and its onTransact
 * checks the token, unpacks the arguments in the same order, calls the abstract method, and writes
 * a no-exception header followed by any result. Booleans cross the boundary as ints. The two
 * packet calls send a byte array out and copy the service's version of it back into the caller's
 * array.
 */
package com.fenlanix.yxz.printservice.ui;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface PrintInterface extends IInterface {
    /**
     * 打印机是否正常
     *
     * @return 打印机是否正常
     */
    public boolean isPrinterReady() throws RemoteException;

    /**
     * 复位打印机
     */
    public void resetPrinter() throws RemoteException;

    /**
     * 打印报文
     *
     * @param buff   byte[]
     * @param length 字节数
     */
    public int transmitPacket(byte buff[], int length)
            throws RemoteException;

    /**
     * 接收报文
     *
     * @param buff byte[]
     */
    public int receivePacket(byte buff[], int length)
            throws RemoteException;

    /**
     * 使能状态
     *
     * @param enablePrint true 有效
     */
    public void setPrintEnabled(boolean enablePrint) throws RemoteException;

    public boolean getSetable() throws RemoteException;

    public abstract static class PrintInterfaceStub extends Binder implements
            PrintInterface {
        private static final String DESCRIPTOR = "com.fenlanix.yxz.printservice.ui.PrintInterface";
        /**
         * Codes 1 to 6 identify each call on the wire; the proxy and onTransact must use the same
         * value for each method.
         */
        static final int TRANSACTION_isPrinterReady = 1;
        static final int TRANSACTION_resetPrinter = 2;
        static final int TRANSACTION_transmitPacket = 3;
        static final int TRANSACTION_receivePacket = 4;
        static final int TRANSACTION_setPrintEnabled = 5;
        static final int TRANSACTION_getSetable = 6;

        public PrintInterfaceStub() {
            // Attaching under DESCRIPTOR lets queryLocalInterface in the same process find this
            // object, so asInterface returns it directly and calls skip marshalling.
            attachInterface(this, DESCRIPTOR);
        }

        public static PrintInterface asInterface(IBinder ibinder) {
            if (ibinder == null)
                return null;
            IInterface iinterface = ibinder.queryLocalInterface(DESCRIPTOR);
            // A null binder gives null; a remote binder, or a local object of another type, gets a
            // new proxy on each call.
            if (iinterface != null && iinterface instanceof PrintInterface)
                return (PrintInterface) iinterface;
            else
                return new PrintInterfaceProxy(ibinder);
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data,
                                  Parcel reply, int flags)
                throws RemoteException {
            // This stays true for every case handled here, so only codes passed to the superclass
            // can make the method return false.
            boolean handled = true;
            switch (code) {
                default:
                    handled = super.onTransact(code, data, reply, flags);
                    break;
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    break;

                case TRANSACTION_isPrinterReady:
                    data.enforceInterface(DESCRIPTOR);
                    boolean ready = isPrinterReady();
                    reply.writeNoException();
                    // The variable is declared inside the switch block and is also assigned in the
                    // getSetable case, so that case depends on this declaration staying in scope.
                    int flag;
                    if (ready)
                        flag = 1;
                    else
                        flag = 0;
                    reply.writeInt(flag);
                    break;

                case TRANSACTION_resetPrinter:
                    data.enforceInterface(DESCRIPTOR);
                    resetPrinter();
                    reply.writeNoException();
                    break;

                case TRANSACTION_setPrintEnabled:
                    data.enforceInterface(DESCRIPTOR);

                    boolean enabled;
                    // Any nonzero int means enabled.
                    if (0 != data.readInt())
                        enabled = true;
                    else
                        enabled = false;

                    setPrintEnabled(enabled);
                    reply.writeNoException();
                    break;

                case TRANSACTION_transmitPacket:
                    data.enforceInterface(DESCRIPTOR);
                    // The service works on a fresh array built from the Parcel, not on the
                    // client's array. Whatever it writes into rcvBuff reaches the client only
                    // because the array is written back after the int result.
                    byte[] rcvBuff = data.createByteArray();
                    // The length is read after the array because the proxy writes the array first;
                    // the stub does not check the length against the array size.
                    int transmitResult = transmitPacket(rcvBuff, data.readInt());
                    reply.writeNoException();
                    reply.writeInt(transmitResult);
                    reply.writeByteArray(rcvBuff);
                    break;

                case TRANSACTION_receivePacket:
                    data.enforceInterface(DESCRIPTOR);
                    byte[] buff = data.createByteArray();
                    // This is the same exchange as transmitPacket: the array is unpacked, passed
                    // to receivePacket, then sent back after the int result so the proxy can copy
                    // the service's bytes into the caller's array.
                    int receiveResult = receivePacket(buff, data.readInt());
                    reply.writeNoException();
                    reply.writeInt(receiveResult);
                    reply.writeByteArray(buff);
                    break;

                case TRANSACTION_getSetable:
                    data.enforceInterface(DESCRIPTOR);
                    boolean setable = getSetable();
                    reply.writeNoException();
                    if(setable)
                        flag = 1;
                    else
                        flag = 0;
                    reply.writeInt(flag);
                    break;


            }
            return handled;
        }

        private static class PrintInterfaceProxy implements PrintInterface {

            private android.os.IBinder mRemote;

            PrintInterfaceProxy(android.os.IBinder ibinder) {
                mRemote = ibinder;
            }

            public android.os.IBinder asBinder() {
                return mRemote;
            }

            public boolean isPrinterReady()
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // readException must run before the result is read, because the stub writes
                    // the no-exception header ahead of the value; it rethrows any exception the
                    // service reported.
                    mRemote.transact(TRANSACTION_isPrinterReady, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void resetPrinter()
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_resetPrinter, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public int transmitPacket(byte buff[], int length)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeByteArray(buff);
                    data.writeInt(length);
                    mRemote.transact(TRANSACTION_transmitPacket, data, reply, 0);
                    reply.readException();
                    int result = reply.readInt();
                    // The int result is read first to match the stub's write order.
                    // Parcel.readByteArray then copies into the existing buff and throws if the
                    // returned array's length differs, so the caller's array ends up holding the
                    // bytes the service left in its copy.
                    reply.readByteArray(buff);
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public int receivePacket(byte buff[], int length)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeByteArray(buff);
                    data.writeInt(length);
                    mRemote.transact(TRANSACTION_receivePacket, data, reply, 0);
                    reply.readException();
                    int result = reply.readInt();
                    // The caller's buff is overwritten in place with the array the service
                    // returned, which is how received bytes reach the caller.
                    reply.readByteArray(buff);
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void setPrintEnabled(boolean enablePrint)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    int result;
                    if (enablePrint)
                        result = 1;
                    else
                        result = 0;
                    // The boolean is encoded as 1 or 0, and the stub accepts any nonzero value as
                    // true.
                    data.writeInt(result);
                    mRemote.transact(TRANSACTION_setPrintEnabled, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public boolean getSetable()
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getSetable, data, reply, 0);
                    reply.readException();
                    // Any nonzero int from the service reads as true; the stub sends 1 or 0.
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

        }

    }

}
