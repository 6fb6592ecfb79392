/*
 * Provides the cross-process entry point of a point-of-sale device service, with one getter for
 * each hardware or function manager. Each getter returns another binder-backed interface rather
 * than data. On the service side, Stub receives a transaction code, checks the interface token,
 * calls the matching abstract getter and writes the returned object's binder into the reply. On
 * the client side, asInterface returns either the in-process Stub or a Proxy, whose getters write
 * the token and any argument, call transact and turn the reply's binder into the manager
 * interface. A static fallback implementation, installed once through Stub.setDefaultImpl and
 * shared by every Proxy, answers calls whose transaction the remote side reports as not handled.
 */
package com.galvoro.smartpos.deviceservice.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.galvoro.smartpos.deviceservice.aidl.card_reader.IFelica;
import com.galvoro.smartpos.deviceservice.aidl.card_reader.IICodeCard;
import com.galvoro.smartpos.deviceservice.aidl.card_reader.INtagCard;
import com.galvoro.smartpos.deviceservice.aidl.key_manager.IDukpt;
import com.galvoro.smartpos.deviceservice.aidl.key_manager.IKLD;
import com.galvoro.smartpos.deviceservice.aidl.utils.IUtils;

/**
 * Every method here is a plain getter whose result is itself an interface with its own Stub, so a
 * caller receives a further binder and then talks to that manager directly. Four getters take an
 * argument: a serial port name, a scanner index, an insert-card slot and a smart-card slot type,
 * and a keyboard number. Each argument is sent in the request parcel, and the same value is passed
 * unchanged to the service's implementation. Implementations run on the service side behind Stub,
 * or stand in as the client-side fallback.
 */
public interface IDeviceService extends IInterface {
    /**
     * 获取蜂鸣器管理对象
     *
     * @return 返回蜂鸣器管理对象
     * @throws android.os.RemoteException
     */
    com.galvoro.smartpos.deviceservice.aidl.IBeeper getBeeper() throws android.os.RemoteException;

    /**
     * 获取LED灯管理对象
     *
     * @return 返回LED灯管理对象
     * @throws android.os.RemoteException
     */
    com.galvoro.smartpos.deviceservice.aidl.ILed getLed() throws android.os.RemoteException;

    /**
     * 获取串口管理对象
     *
     * @param name
     *            串口对象名称
     * @return 返回串口管理对象
     * @throws android.os.RemoteException
     */
    com.galvoro.smartpos.deviceservice.aidl.ISerialPort getSerialPort(
            String name) throws android.os.RemoteException;

    /**
     * 获取二维码扫描器管理对象
     *
     * @param index
     *            扫描器编号
     * @return 返回扫描器管理对象
     */
    com.galvoro.smartpos.deviceservice.aidl.IScanner getScanner(int index)
            throws android.os.RemoteException;

    /**
     * 获取刷卡器管理对象
     *
     * @return 返回刷卡器管理对象
     * @throws android.os.RemoteException
     */
    com.galvoro.smartpos.deviceservice.aidl.IMagCardReader getMagCardReader()
            throws android.os.RemoteException;

    /**
     * 获取插卡器管理对象
     *
     * @param slotId
     *            指定插卡器槽口
     * @return 返回插卡器管理对象
     * @throws android.os.RemoteException
     */
    com.galvoro.smartpos.deviceservice.aidl.IInsertCardReader getInsertCardReader(int slotId)
            throws android.os.RemoteException;

    /**
     * 获取RFCard管理对象
     *
     * @return 返回RFCard管理对象
     * @throws android.os.RemoteException
     */
    com.galvoro.smartpos.deviceservice.aidl.IRFCardReader getRFCardReader() throws android.os.RemoteException;
    /**
     * 获取Pinpad对象，用于获取用户输入Pin密码
     * */
    com.galvoro.smartpos.deviceservice.aidl.IPinpad getPinpad(int keyboardNo)
            throws android.os.RemoteException;
    /**
     * 获取打印机管理对象
     *
     * @return 返回打印机管理对象
     * @throws android.os.RemoteException
     */
    com.galvoro.smartpos.deviceservice.aidl.IPrinter getPrinter() throws android.os.RemoteException;

    /**
     * 获取PBOC管理对象
     */
    com.galvoro.smartpos.deviceservice.aidl.IPBOC getPBOC() throws android.os.RemoteException;

    /**
     * 获取设备标识号管理对象
     *
     * @return 返回底层设备具体信息对象
     * @throws android.os.RemoteException
     */
    com.galvoro.smartpos.deviceservice.aidl.IDeviceInfo getDeviceInfo() throws android.os.RemoteException;

    /**
     * 获取外置串口管理对象
     *
     * @return 返回串口管理对象
     * @throws android.os.RemoteException
     */
    com.galvoro.smartpos.deviceservice.aidl.IExternalSerialPort getExternalSerialPort() throws android.os.RemoteException;

    /**
     * 获取USB外接串口管理对象
     *
     * @return 返回USB外接串口管理对象
     * @throws android.os.RemoteException
     */
    com.galvoro.smartpos.deviceservice.aidl.IUsbSerialPort getUsbSerialPort() throws android.os.RemoteException;

    /**
     * 获取智能卡管理对象
     *
     * @param slotType
     *            指定卡槽槽口
     * @return 返回智能卡管理对象
     * @throws android.os.RemoteException
     */
    com.galvoro.smartpos.deviceservice.aidl.ISmartCardReader getSmartCardReader(int slotType) throws android.os.RemoteException;

    /**
     * 获取EMV相关支持类
     *
     * @return 返回EMV相关操作接口对象
     * @throws android.os.RemoteException
     */
    com.galvoro.smartpos.deviceservice.aidl.IEMV getEMV() throws android.os.RemoteException;

    /**
     * 获取密钥管理对象
     *
     * @return 返回DUKPT实现接口
     * @throws android.os.RemoteException
     */
    com.galvoro.smartpos.deviceservice.aidl.key_manager.IDukpt getDUKPT() throws android.os.RemoteException;

    /**
     * 获取FeliCa管理对象
     *
     * @return FeliCa 读卡接口
     * @throws android.os.RemoteException
     */
    com.galvoro.smartpos.deviceservice.aidl.card_reader.IFelica getFelica() throws android.os.RemoteException;

    /**
     * 获取公共工具类管理对象
     *
     * @return 返回工具类操作接口
     * @throws android.os.RemoteException
     */
    com.galvoro.smartpos.deviceservice.aidl.utils.IUtils getUtils() throws android.os.RemoteException;

    /**
     * 获取智能卡管理对象（扩展）
     *
     */
    com.galvoro.smartpos.deviceservice.aidl.ISmartCardReaderEx getSmartCardReaderEx() throws android.os.RemoteException;

    /**
     * 获取KLD接口
     *
     */
    com.galvoro.smartpos.deviceservice.aidl.key_manager.IKLD getIKLD() throws android.os.RemoteException;

    /**
     * 获取ntag操作接口
     *
     */
    com.galvoro.smartpos.deviceservice.aidl.card_reader.INtagCard getNtag() throws android.os.RemoteException;

    /**
     * 获取ICode操作接口
     *
     */
    com.galvoro.smartpos.deviceservice.aidl.card_reader.IICodeCard getICode() throws android.os.RemoteException;

    /**
     * Service-side base class: a concrete service extends Stub and implements the getters, and the
     * Binder machinery calls onTransact for every incoming request. Because Stub is both the
     * Binder and the interface, one object serves remote callers through onTransact and local
     * callers directly, with no parceling.
     */
    abstract class Stub extends Binder implements IDeviceService {
        /**
         * The interface token. Proxy writes it at the start of every request, and onTransact
         * checks it with enforceInterface before reading arguments. attachInterface also registers
         * the Stub under this string, so client and service must use exactly the same value or
         * every call is rejected.
         */
        private static final String DESCRIPTOR = "com.galvoro.smartpos.deviceservice.aidl.IDeviceService";

        /**
         * Transaction codes, numbered 1 to 22. Proxy sends them and the switch in onTransact
         * matches them, so a client and a service built with different numbers would run a
         * different getter than the one called. For example, code 8 here means getPinpad, even
         * though getPinpad is declared eighth and handled out of order in the switch.
         */
        static final int TRANSACTION_getBeeper = 1;
        static final int TRANSACTION_getLed = 2;
        static final int TRANSACTION_getSerialPort = 3;
        static final int TRANSACTION_getScanner = 4;
        static final int TRANSACTION_getMagCardReader = 5;
        static final int TRANSACTION_getInsertCardReader = 6;
        static final int TRANSACTION_getRFCardReader = 7;
        static final int TRANSACTION_getPinpad = 8;
        static final int TRANSACTION_getPrinter = 9;
        static final int TRANSACTION_getPBOC = 10;
        static final int TRANSACTION_getDeviceInfo = 11;
        static final int TRANSACTION_getExternalSerialPort = 12;
        static final int TRANSACTION_getUsbSerialPort = 13;
        static final int TRANSACTION_getSmartCardReader = 14;
        static final int TRANSACTION_getEMV = 15;
        static final int TRANSACTION_getDUKPT = 16;
        static final int TRANSACTION_getFelica = 17;
        static final int TRANSACTION_getUtils = 18;
        static final int TRANSACTION_getSmartCardReaderEx = 19;
        static final int TRANSACTION_getIKLD = 20;
        static final int TRANSACTION_getNtag = 21;
        static final int TRANSACTION_getICode = 22;

        /**
         * 构造函数
         */
        public Stub() {
            // Registers this object as the local implementation for DESCRIPTOR. Without this step,
            // queryLocalInterface in asInterface would return null in the service's own process,
            // and local callers would be routed through a Proxy and parcels instead of calling the
            // Stub directly.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * 将服务端的Binder对象转换成客户端所需的AIDL接口类型对象。如果服务端和客户端位于同一进程，则返回这个服务端的Stub对象本身，
         * 否则返回Stub.Proxy对象
         *
         * @return 接口对象
         */
        public static IDeviceService asInterface(IBinder iBinder) {
            // A null binder, for example from a service connection that has not delivered one,
            // yields null instead of a Proxy wrapping nothing.
            if (iBinder == null) {
                return null;
            }
            // In the process that owns the Stub, this returns the Stub registered by
            // attachInterface. The instanceof check guards the cast in case a different object was
            // attached under the same descriptor.
            IInterface iInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            if (iInterface != null && iInterface instanceof IDeviceService) {
                return (IDeviceService) iInterface;
            }
            // Any other binder is taken to be remote. A new Proxy is created on each call, and all
            // of them share only the static default implementation.
            return new Stub.Proxy(iBinder);
        }

        @Override
        public IBinder asBinder() {
            // The Stub is itself the Binder, so passing it across processes sends this object. The
            // remote side then receives a reference that routes back to onTransact.
            return this;
        }

        /**
         * 处理进程间通信传过来的请求
         *
         * @param code        指令码
         * @param data        数据包，里面存放程序需要的参数
         * @param reply       返回参数数据包
         * @param flags       附加操作标志
         * @return 为true表示客户端发过来的请求已处理；返回false可能是客户端传过来的请求有问题
         * @throws RemoteException
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {

            // Stays null throughout. Each case falls back to it when the getter returns null, so
            // writeStrongBinder writes a null binder and the client reads no object.
            IBinder iBinder = null;
            switch (code) {
                // The framework's descriptor query is answered before any token check, because
                // such a request carries no interface token.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;

                // Every case follows the same order: check the token, read arguments in the order
                // Proxy wrote them, call the getter, write the no-exception header, and then write
                // the binder. The client reads the header first through readException, so writing
                // the binder before the header would make the client misread the reply.
                case TRANSACTION_getBeeper:
                    data.enforceInterface(DESCRIPTOR);
                    com.galvoro.smartpos.deviceservice.aidl.IBeeper _result = getBeeper();
                    reply.writeNoException();
                    // Only the binder of the manager object travels back. The client rebuilds a
                    // usable interface from it with that manager's own asInterface.
                    reply.writeStrongBinder((_result != null) ? _result.asBinder() : iBinder);
                    return true;

                // Same pattern as getBeeper. The result is taken from the Stub's abstract getLed
                // and returned as a binder or null.
                case TRANSACTION_getLed:
                    data.enforceInterface(DESCRIPTOR);
                    com.galvoro.smartpos.deviceservice.aidl.ILed _result3 = getLed();
                    reply.writeNoException();
                    reply.writeStrongBinder((_result3 != null) ? _result3.asBinder() : iBinder);
                    return true;

                // The only request with a string argument. readString must come right after
                // enforceInterface to match Proxy, which writes the name right after the token.
                case TRANSACTION_getSerialPort:
                    data.enforceInterface(DESCRIPTOR);
                    // The name is passed to getSerialPort exactly as read, without any check here.
                    String _arg = data.readString();
                    com.galvoro.smartpos.deviceservice.aidl.ISerialPort _result4 = getSerialPort(_arg);
                    reply.writeNoException();
                    reply.writeStrongBinder((_result4 != null) ? _result4.asBinder() : iBinder);
                    return true;

                case TRANSACTION_getScanner:
                    data.enforceInterface(DESCRIPTOR);
                    // The scanner index is read inline as the single int that Proxy wrote after
                    // the token.
                    com.galvoro.smartpos.deviceservice.aidl.IScanner _result5 = getScanner(data.readInt());
                    reply.writeNoException();
                    reply.writeStrongBinder((_result5 != null) ? _result5.asBinder() : iBinder);
                    return true;

                case TRANSACTION_getMagCardReader:
                    data.enforceInterface(DESCRIPTOR);
                    com.galvoro.smartpos.deviceservice.aidl.IMagCardReader _result6 = getMagCardReader();
                    reply.writeNoException();
                    reply.writeStrongBinder((_result6 !=null) ? _result6.asBinder() : iBinder);
                    return true;

                // The slot number is read as one int and passed directly to getInsertCardReader.
                // Any range check is left to the implementation.
                case TRANSACTION_getInsertCardReader:
                    data.enforceInterface(DESCRIPTOR);
                    com.galvoro.smartpos.deviceservice.aidl.IInsertCardReader _result7 = getInsertCardReader(data.readInt());
                    reply.writeNoException();
                    reply.writeStrongBinder((_result7 !=null) ? _result7.asBinder() : iBinder);
                    return true;

                case TRANSACTION_getRFCardReader:
                    data.enforceInterface(DESCRIPTOR);
                    com.galvoro.smartpos.deviceservice.aidl.IRFCardReader _result8 = getRFCardReader();
                    reply.writeNoException();
                    reply.writeStrongBinder((_result8 !=null) ? _result8.asBinder() : iBinder);
                    return true;

                // This case is placed after getRFCardReader but keeps code 8. Dispatch depends
                // only on the constant value, not on the order of the cases.
                case TRANSACTION_getPinpad:
                    data.enforceInterface(DESCRIPTOR);
                    // The keyboard number is read as one int, in the same position where
                    // Proxy.getPinpad wrote it.
                    com.galvoro.smartpos.deviceservice.aidl.IPinpad _result2 = getPinpad(data.readInt());
                    reply.writeNoException();
                    reply.writeStrongBinder((_result2 != null) ? _result2.asBinder() : iBinder);
                    return true;

                // No argument is read. Apart from the token, the request parcel is empty for this
                // and every other parameterless getter.
                case TRANSACTION_getPrinter:
                    data.enforceInterface(DESCRIPTOR);
                    com.galvoro.smartpos.deviceservice.aidl.IPrinter _result9 = getPrinter();
                    reply.writeNoException();
                    reply.writeStrongBinder((_result9 !=null) ? _result9.asBinder() : iBinder);
                    return true;

                case TRANSACTION_getPBOC:
                    data.enforceInterface(DESCRIPTOR);
                    com.galvoro.smartpos.deviceservice.aidl.IPBOC _result10 = getPBOC();
                    reply.writeNoException();
                    reply.writeStrongBinder((_result10 !=null) ? _result10.asBinder() : iBinder);
                    return true;

                case TRANSACTION_getDeviceInfo:
                    data.enforceInterface(DESCRIPTOR);
                    com.galvoro.smartpos.deviceservice.aidl.IDeviceInfo _result11 = getDeviceInfo();
                    reply.writeNoException();
                    reply.writeStrongBinder((_result11 !=null) ? _result11.asBinder() : iBinder);
                    return true;

                // The external and USB serial port getters take no name, unlike getSerialPort.
                // Each returns its single manager object.
                case TRANSACTION_getExternalSerialPort:
                    data.enforceInterface(DESCRIPTOR);
                    com.galvoro.smartpos.deviceservice.aidl.IExternalSerialPort _result12 = getExternalSerialPort();
                    reply.writeNoException();
                    reply.writeStrongBinder((_result12 !=null) ? _result12.asBinder() : iBinder);
                    return true;


                case TRANSACTION_getUsbSerialPort:
                    data.enforceInterface(DESCRIPTOR);
                    com.galvoro.smartpos.deviceservice.aidl.IUsbSerialPort _result13 = getUsbSerialPort();
                    reply.writeNoException();
                    reply.writeStrongBinder((_result13 !=null) ? _result13.asBinder() : iBinder);
                    return true;

                // The slot type is read as one int, matching Proxy.getSmartCardReader, and is
                // passed straight to the abstract getter.
                case TRANSACTION_getSmartCardReader:
                    data.enforceInterface(DESCRIPTOR);
                    com.galvoro.smartpos.deviceservice.aidl.ISmartCardReader _result14 = getSmartCardReader(data.readInt());
                    reply.writeNoException();
                    reply.writeStrongBinder((_result14 !=null) ? _result14.asBinder() : iBinder);
                    return true;

                case TRANSACTION_getEMV:
                    data.enforceInterface(DESCRIPTOR);
                    com.galvoro.smartpos.deviceservice.aidl.IEMV _result15 = getEMV();
                    reply.writeNoException();
                    reply.writeStrongBinder((_result15 !=null) ? _result15.asBinder() : iBinder);
                    return true;
                // The DUKPT and KLD managers come from the key_manager package. They travel across
                // the boundary as binders, just like the other managers.
                case TRANSACTION_getDUKPT:
                    data.enforceInterface(DESCRIPTOR);
                    com.galvoro.smartpos.deviceservice.aidl.key_manager.IDukpt _result16 = getDUKPT();
                    reply.writeNoException();
                    reply.writeStrongBinder((_result16 !=null) ? _result16.asBinder() : iBinder);
                    return true;
                // FeliCa, NTAG and ICode readers come from the card_reader package. Each is
                // returned through the same null-or-binder write.
                case TRANSACTION_getFelica:
                    data.enforceInterface(DESCRIPTOR);
                    com.galvoro.smartpos.deviceservice.aidl.card_reader.IFelica _result17 = getFelica();
                    reply.writeNoException();
                    reply.writeStrongBinder((_result17 !=null) ? _result17.asBinder() : iBinder);
                    return true;
                case TRANSACTION_getUtils:
                    data.enforceInterface(DESCRIPTOR);
                    com.galvoro.smartpos.deviceservice.aidl.utils.IUtils _result18 = getUtils();
                    reply.writeNoException();
                    reply.writeStrongBinder((_result18 !=null) ? _result18.asBinder() : iBinder);
                    return true;
                // The extended smart-card reader takes no slot argument, unlike
                // getSmartCardReader.
                case TRANSACTION_getSmartCardReaderEx:
                    data.enforceInterface(DESCRIPTOR);
                    com.galvoro.smartpos.deviceservice.aidl.ISmartCardReaderEx _result19 = getSmartCardReaderEx();
                    reply.writeNoException();
                    reply.writeStrongBinder((_result19 !=null) ? _result19.asBinder() : iBinder);
                    return true;

                case TRANSACTION_getIKLD:
                    data.enforceInterface(DESCRIPTOR);
                    com.galvoro.smartpos.deviceservice.aidl.key_manager.IKLD _result20 = getIKLD();
                    reply.writeNoException();
                    reply.writeStrongBinder((_result20 !=null) ? _result20.asBinder() : iBinder);
                    return true;

                case TRANSACTION_getNtag:
                    data.enforceInterface(DESCRIPTOR);
                    com.galvoro.smartpos.deviceservice.aidl.card_reader.INtagCard _result21 = getNtag();
                    reply.writeNoException();
                    reply.writeStrongBinder((_result21 !=null) ? _result21.asBinder() : iBinder);
                    return true;

                // The highest code, 22. A code above it, or any other unlisted code, reaches the
                // default branch.
                case TRANSACTION_getICode:
                    data.enforceInterface(DESCRIPTOR);
                    com.galvoro.smartpos.deviceservice.aidl.card_reader.IICodeCard _result22 = getICode();
                    reply.writeNoException();
                    reply.writeStrongBinder((_result22 !=null) ? _result22.asBinder() : iBinder);
                    return true;

                // Codes not matched above go to Binder.onTransact. That method handles the
                // framework's own codes and returns false for unknown ones. A false result makes
                // the client's transact return false, which is what sends Proxy to the fallback
                // implementation.
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * 设置远程调用失败时使用的默认实现，仅在尚未设置时生效
         */
        public static boolean setDefaultImpl(IDeviceService impl) {
            // The field lives in Proxy and is static, so the one value applies to every Proxy in
            // the process.
            if (Stub.Proxy.sDefaultImpl == null && impl != null) {
                Stub.Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        /**
         * Proxy calls this after each transaction that returns false. A null result means there is
         * no fallback, and the Proxy goes on to read the reply.
         */
        public static IDeviceService getDefaultImpl() {
            return Stub.Proxy.sDefaultImpl;
        }

        /**
         * Client-side implementation. Each getter packs the token and any argument into a parcel,
         * calls transact on the remote binder and unpacks the returned manager binder. It holds no
         * state besides the remote binder.
         */
        private static class Proxy implements IDeviceService {

            /**
             * The binder received by asInterface. It is set once in the constructor, and every
             * transaction goes through it.
             */
            private IBinder mRemote;
            /**
             * Shared by all Proxy instances and read on every failed transaction. It is written
             * through Stub.setDefaultImpl, but because it is public it can also be assigned
             * directly.
             */
            public static IDeviceService sDefaultImpl;
            /**
             * 构造函数
             *
             * @param iBinder 远程Binder对象
             */
            Proxy(IBinder iBinder) {
                // The binder is stored without a check. asInterface only creates a Proxy after it
                // has returned null for a null binder.
                mRemote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                // Returns the remote binder, not the Proxy. Passing this object to another call
                // therefore sends the original service binder again.
                return mRemote;
            }

            /**
             * 返回描述字符串
             *
             * @return 字符串描述
             */
            public String getInterfaceDescriptor() {
                // Supplies the token that writeInterfaceToken puts at the head of each request. It
                // must equal what the Stub's enforceInterface expects.
                return DESCRIPTOR;
            }

            @Override
            public com.galvoro.smartpos.deviceservice.aidl.IBeeper getBeeper() throws android.os.RemoteException {
                // Both parcels are taken from the shared pool and given back in the finally block
                // on every path. This includes the early fallback return and an exception thrown
                // by transact or readException.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                com.galvoro.smartpos.deviceservice.aidl.IBeeper _result;
                try {
                    // The token must be written first, because the service checks it before
                    // reading anything else.
                    _data.writeInterfaceToken(getInterfaceDescriptor());
                    // Flags 0 makes this a two-way call: the thread blocks until the service has
                    // filled the reply. The boolean reports whether the remote onTransact handled
                    // the code.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getBeeper, _data, _reply, 0);
                    // A false status together with an installed fallback sends the call to the
                    // fallback, and the reply is not read. A false status with no fallback falls
                    // through and reads the reply.
                    if (!_status && IDeviceService.Stub.getDefaultImpl() != null) {
                        return IDeviceService.Stub.getDefaultImpl().getBeeper();
                    }
                    // Reads the header written by writeNoException. If the service side reported
                    // an exception in the header instead, this rethrows it in the client.
                    _reply.readException();
                    // The returned binder is wrapped by the beeper interface's own asInterface.
                    // That gives either the local object or another Proxy for that manager.
                    _result = com.galvoro.smartpos.deviceservice.aidl.IBeeper.Stub.asInterface(_reply.readStrongBinder());
                } finally {
                    // The reply is recycled before the request. Neither parcel is used after this
                    // point, since the result has already been read out of the reply.
                    _reply.recycle();
                    _data.recycle();
                }
                // Reached only after a handled transaction, or after an unhandled one with no
                // fallback.
                return _result;
            }

            @Override
            public com.galvoro.smartpos.deviceservice.aidl.ILed getLed() throws android.os.RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                com.galvoro.smartpos.deviceservice.aidl.ILed _result;
                try {
                    _data.writeInterfaceToken(getInterfaceDescriptor());
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getLed, _data, _reply, 0);
                    if (!_status && IDeviceService.Stub.getDefaultImpl() != null) {
                        return IDeviceService.Stub.getDefaultImpl().getLed();
                    }
                    _reply.readException();
                    _result = com.galvoro.smartpos.deviceservice.aidl.ILed.Stub.asInterface(_reply.readStrongBinder());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * The name goes into the parcel right after the token. That order matches the
             * readString call in the Stub's getSerialPort case.
             */
            @Override
            public com.galvoro.smartpos.deviceservice.aidl.ISerialPort getSerialPort(String name) throws android.os.RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                com.galvoro.smartpos.deviceservice.aidl.ISerialPort _result;
                try {
                    _data.writeInterfaceToken(getInterfaceDescriptor());
                    _data.writeString(name);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getSerialPort, _data, _reply, 0);
                    if (!_status && IDeviceService.Stub.getDefaultImpl() != null) {
                        // The fallback receives the same name the caller passed, so it can answer
                        // as if the service had.
                        return IDeviceService.Stub.getDefaultImpl().getSerialPort(name);
                    }
                    _reply.readException();
                    _result = com.galvoro.smartpos.deviceservice.aidl.ISerialPort.Stub.asInterface(_reply.readStrongBinder());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public com.galvoro.smartpos.deviceservice.aidl.IScanner getScanner(int index) throws android.os.RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                com.galvoro.smartpos.deviceservice.aidl.IScanner _result;
                try {
                    _data.writeInterfaceToken(getInterfaceDescriptor());
                    _data.writeInt(index);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getScanner, _data, _reply, 0);
                    if (!_status && IDeviceService.Stub.getDefaultImpl() != null) {
                        return IDeviceService.Stub.getDefaultImpl().getScanner(index);
                    }
                    _reply.readException();
                    _result = com.galvoro.smartpos.deviceservice.aidl.IScanner.Stub.asInterface(_reply.readStrongBinder());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public com.galvoro.smartpos.deviceservice.aidl.IMagCardReader getMagCardReader() throws android.os.RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                com.galvoro.smartpos.deviceservice.aidl.IMagCardReader _result;
                try {
                    _data.writeInterfaceToken(getInterfaceDescriptor());
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getMagCardReader, _data, _reply, 0);
                    if (!_status && IDeviceService.Stub.getDefaultImpl() != null) {
                        return IDeviceService.Stub.getDefaultImpl().getMagCardReader();
                    }
                    _reply.readException();
                    _result = com.galvoro.smartpos.deviceservice.aidl.IMagCardReader.Stub.asInterface(_reply.readStrongBinder());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public com.galvoro.smartpos.deviceservice.aidl.IInsertCardReader getInsertCardReader(int slotId) throws android.os.RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                com.galvoro.smartpos.deviceservice.aidl.IInsertCardReader _result;
                try {
                    _data.writeInterfaceToken(getInterfaceDescriptor());
                    _data.writeInt(slotId);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getInsertCardReader, _data, _reply, 0);
                    if (!_status && IDeviceService.Stub.getDefaultImpl() != null) {
                        return IDeviceService.Stub.getDefaultImpl().getInsertCardReader(slotId);
                    }
                    _reply.readException();
                    _result = com.galvoro.smartpos.deviceservice.aidl.IInsertCardReader.Stub.asInterface(_reply.readStrongBinder());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public com.galvoro.smartpos.deviceservice.aidl.IRFCardReader getRFCardReader() throws android.os.RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                com.galvoro.smartpos.deviceservice.aidl.IRFCardReader _result;
                try {
                    _data.writeInterfaceToken(getInterfaceDescriptor());
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getRFCardReader, _data, _reply, 0);
                    if (!_status && IDeviceService.Stub.getDefaultImpl() != null) {
                        return IDeviceService.Stub.getDefaultImpl().getRFCardReader();
                    }
                    _reply.readException();
                    _result = com.galvoro.smartpos.deviceservice.aidl.IRFCardReader.Stub.asInterface(_reply.readStrongBinder());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public com.galvoro.smartpos.deviceservice.aidl.IPinpad getPinpad(int keyboardNo) throws android.os.RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                com.galvoro.smartpos.deviceservice.aidl.IPinpad _result;
                try {
                    _data.writeInterfaceToken(getInterfaceDescriptor());
                    _data.writeInt(keyboardNo);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getPinpad, _data, _reply, 0);
                    if (!_status && IDeviceService.Stub.getDefaultImpl() != null) {
                        return IDeviceService.Stub.getDefaultImpl().getPinpad(keyboardNo);
                    }
                    _reply.readException();
                    _result = com.galvoro.smartpos.deviceservice.aidl.IPinpad.Stub.asInterface(_reply.readStrongBinder());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public com.galvoro.smartpos.deviceservice.aidl.IPrinter getPrinter() throws android.os.RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                com.galvoro.smartpos.deviceservice.aidl.IPrinter _result;
                try {
                    _data.writeInterfaceToken(getInterfaceDescriptor());
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getPrinter, _data, _reply, 0);
                    if (!_status && IDeviceService.Stub.getDefaultImpl() != null) {
                        return IDeviceService.Stub.getDefaultImpl().getPrinter();
                    }
                    _reply.readException();
                    _result = com.galvoro.smartpos.deviceservice.aidl.IPrinter.Stub.asInterface(_reply.readStrongBinder());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public com.galvoro.smartpos.deviceservice.aidl.IPBOC getPBOC() throws android.os.RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                com.galvoro.smartpos.deviceservice.aidl.IPBOC _result;
                try {
                    _data.writeInterfaceToken(getInterfaceDescriptor());
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getPBOC, _data, _reply, 0);
                    if (!_status && IDeviceService.Stub.getDefaultImpl() != null) {
                        return IDeviceService.Stub.getDefaultImpl().getPBOC();
                    }
                    _reply.readException();
                    _result = com.galvoro.smartpos.deviceservice.aidl.IPBOC.Stub.asInterface(_reply.readStrongBinder());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public com.galvoro.smartpos.deviceservice.aidl.IDeviceInfo getDeviceInfo() throws android.os.RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                com.galvoro.smartpos.deviceservice.aidl.IDeviceInfo _result;
                try {
                    _data.writeInterfaceToken(getInterfaceDescriptor());
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getDeviceInfo, _data, _reply, 0);
                    if (!_status && IDeviceService.Stub.getDefaultImpl() != null) {
                        return IDeviceService.Stub.getDefaultImpl().getDeviceInfo();
                    }
                    _reply.readException();
                    _result = com.galvoro.smartpos.deviceservice.aidl.IDeviceInfo.Stub.asInterface(_reply.readStrongBinder());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public com.galvoro.smartpos.deviceservice.aidl.IExternalSerialPort getExternalSerialPort() throws android.os.RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                com.galvoro.smartpos.deviceservice.aidl.IExternalSerialPort _result;
                try {
                    _data.writeInterfaceToken(getInterfaceDescriptor());
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getExternalSerialPort, _data, _reply, 0);
                    if (!_status && IDeviceService.Stub.getDefaultImpl() != null) {
                        return IDeviceService.Stub.getDefaultImpl().getExternalSerialPort();
                    }
                    _reply.readException();
                    _result = com.galvoro.smartpos.deviceservice.aidl.IExternalSerialPort.Stub.asInterface(_reply.readStrongBinder());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public com.galvoro.smartpos.deviceservice.aidl.IUsbSerialPort getUsbSerialPort() throws android.os.RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                com.galvoro.smartpos.deviceservice.aidl.IUsbSerialPort _result;
                try {
                    _data.writeInterfaceToken(getInterfaceDescriptor());
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getUsbSerialPort, _data, _reply, 0);
                    if (!_status && IDeviceService.Stub.getDefaultImpl() != null) {
                        return IDeviceService.Stub.getDefaultImpl().getUsbSerialPort();
                    }
                    _reply.readException();
                    _result = com.galvoro.smartpos.deviceservice.aidl.IUsbSerialPort.Stub.asInterface(_reply.readStrongBinder());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public com.galvoro.smartpos.deviceservice.aidl.ISmartCardReader getSmartCardReader(int slotType) throws android.os.RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                com.galvoro.smartpos.deviceservice.aidl.ISmartCardReader _result;
                try {
                    _data.writeInterfaceToken(getInterfaceDescriptor());
                    _data.writeInt(slotType);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getSmartCardReader, _data, _reply, 0);
                    if (!_status && IDeviceService.Stub.getDefaultImpl() != null) {
                        return IDeviceService.Stub.getDefaultImpl().getSmartCardReader(slotType);
                    }
                    _reply.readException();
                    _result = com.galvoro.smartpos.deviceservice.aidl.ISmartCardReader.Stub.asInterface(_reply.readStrongBinder());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public com.galvoro.smartpos.deviceservice.aidl.IEMV getEMV() throws android.os.RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                com.galvoro.smartpos.deviceservice.aidl.IEMV _result;
                try {
                    _data.writeInterfaceToken(getInterfaceDescriptor());
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getEMV, _data, _reply, 0);
                    if (!_status && IDeviceService.Stub.getDefaultImpl() != null) {
                        return IDeviceService.Stub.getDefaultImpl().getEMV();
                    }
                    _reply.readException();
                    _result = com.galvoro.smartpos.deviceservice.aidl.IEMV.Stub.asInterface(_reply.readStrongBinder());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public com.galvoro.smartpos.deviceservice.aidl.key_manager.IDukpt getDUKPT() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                com.galvoro.smartpos.deviceservice.aidl.key_manager.IDukpt _result;
                try {
                    _data.writeInterfaceToken(getInterfaceDescriptor());
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getDUKPT, _data, _reply, 0);
                    if (!_status && IDeviceService.Stub.getDefaultImpl() != null) {
                        return IDeviceService.Stub.getDefaultImpl().getDUKPT();
                    }
                    _reply.readException();
                    _result = com.galvoro.smartpos.deviceservice.aidl.key_manager.IDukpt.Stub.asInterface(_reply.readStrongBinder());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public com.galvoro.smartpos.deviceservice.aidl.card_reader.IFelica getFelica() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                com.galvoro.smartpos.deviceservice.aidl.card_reader.IFelica _result;
                try {
                    _data.writeInterfaceToken(getInterfaceDescriptor());
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getFelica, _data, _reply, 0);
                    if (!_status && IDeviceService.Stub.getDefaultImpl() != null) {
                        return IDeviceService.Stub.getDefaultImpl().getFelica();
                    }
                    _reply.readException();
                    _result = com.galvoro.smartpos.deviceservice.aidl.card_reader.IFelica.Stub.asInterface(_reply.readStrongBinder());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public com.galvoro.smartpos.deviceservice.aidl.utils.IUtils getUtils() throws android.os.RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                com.galvoro.smartpos.deviceservice.aidl.utils.IUtils _result;
                try {
                    _data.writeInterfaceToken(getInterfaceDescriptor());
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getUtils, _data, _reply, 0);
                    if (!_status && IDeviceService.Stub.getDefaultImpl() != null) {
                        return IDeviceService.Stub.getDefaultImpl().getUtils();
                    }
                    _reply.readException();
                    _result = com.galvoro.smartpos.deviceservice.aidl.utils.IUtils.Stub.asInterface(_reply.readStrongBinder());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public com.galvoro.smartpos.deviceservice.aidl.ISmartCardReaderEx getSmartCardReaderEx() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                com.galvoro.smartpos.deviceservice.aidl.ISmartCardReaderEx _result;
                try {
                    _data.writeInterfaceToken(getInterfaceDescriptor());
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getSmartCardReaderEx, _data, _reply, 0);
                    if (!_status && IDeviceService.Stub.getDefaultImpl() != null) {
                        return IDeviceService.Stub.getDefaultImpl().getSmartCardReaderEx();
                    }
                    _reply.readException();
                    _result = com.galvoro.smartpos.deviceservice.aidl.ISmartCardReaderEx.Stub.asInterface(_reply.readStrongBinder());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public com.galvoro.smartpos.deviceservice.aidl.key_manager.IKLD getIKLD() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                com.galvoro.smartpos.deviceservice.aidl.key_manager.IKLD _result;
                try {
                    _data.writeInterfaceToken(getInterfaceDescriptor());
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getIKLD, _data, _reply, 0);
                    if (!_status && IDeviceService.Stub.getDefaultImpl() != null) {
                        return IDeviceService.Stub.getDefaultImpl().getIKLD();
                    }
                    _reply.readException();
                    _result = com.galvoro.smartpos.deviceservice.aidl.key_manager.IKLD.Stub.asInterface(_reply.readStrongBinder());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public com.galvoro.smartpos.deviceservice.aidl.card_reader.INtagCard getNtag() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                com.galvoro.smartpos.deviceservice.aidl.card_reader.INtagCard _result;
                try {
                    _data.writeInterfaceToken(getInterfaceDescriptor());
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getNtag, _data, _reply, 0);
                    if (!_status && IDeviceService.Stub.getDefaultImpl() != null) {
                        return IDeviceService.Stub.getDefaultImpl().getNtag();
                    }
                    _reply.readException();
                    _result = com.galvoro.smartpos.deviceservice.aidl.card_reader.INtagCard.Stub.asInterface(_reply.readStrongBinder());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public com.galvoro.smartpos.deviceservice.aidl.card_reader.IICodeCard getICode() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                com.galvoro.smartpos.deviceservice.aidl.card_reader.IICodeCard _result;
                try {
                    _data.writeInterfaceToken(getInterfaceDescriptor());
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getICode, _data, _reply, 0);
                    if (!_status && IDeviceService.Stub.getDefaultImpl() != null) {
                        return IDeviceService.Stub.getDefaultImpl().getICode();
                    }
                    _reply.readException();
                    _result = com.galvoro.smartpos.deviceservice.aidl.card_reader.IICodeCard.Stub.asInterface(_reply.readStrongBinder());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }
    }

    /**
     * 空实现，所有方法均返回null
     */
    class Default implements IDeviceService {
        /**
         * Returns no binder, so a Default instance cannot be sent across processes as a live
         * object. It works only as a local object, for example as the argument to
         * Stub.setDefaultImpl.
         */
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public IBeeper getBeeper() throws RemoteException {
            // When Default is installed as the fallback, an unhandled getBeeper transaction gives
            // the caller null. Every other getter below does the same.
            return null;
        }

        @Override
        public IDukpt getDUKPT() throws RemoteException {
            // Returns null without contacting any service. Callers of a fallback therefore have to
            // handle a missing manager.
            return null;
        }

        @Override
        public IDeviceInfo getDeviceInfo() throws RemoteException {
            return null;
        }

        @Override
        public IEMV getEMV() throws RemoteException {
            return null;
        }

        @Override
        public IExternalSerialPort getExternalSerialPort() throws RemoteException {
            return null;
        }

        @Override
        public IFelica getFelica() throws RemoteException {
            return null;
        }

        @Override
        public IICodeCard getICode() throws RemoteException {
            return null;
        }

        @Override
        public IKLD getIKLD() throws RemoteException {
            return null;
        }

        /**
         * The slot number is ignored and null is returned for every slot.
         */
        @Override
        public IInsertCardReader getInsertCardReader(int slotId) throws RemoteException {
            return null;
        }

        @Override
        public ILed getLed() throws RemoteException {
            return null;
        }

        @Override
        public IMagCardReader getMagCardReader() throws RemoteException {
            return null;
        }

        @Override
        public INtagCard getNtag() throws RemoteException {
            return null;
        }

        @Override
        public IPBOC getPBOC() throws RemoteException {
            return null;
        }

        /**
         * The keyboard number is ignored. The result is null whatever value is passed.
         */
        @Override
        public IPinpad getPinpad(int keyboardNo) throws RemoteException {
            return null;
        }

        @Override
        public IPrinter getPrinter() throws RemoteException {
            return null;
        }

        @Override
        public IRFCardReader getRFCardReader() throws RemoteException {
            return null;
        }

        /**
         * The index is not checked or used.
         */
        @Override
        public IScanner getScanner(int index) throws RemoteException {
            return null;
        }

        /**
         * The name is ignored, including a null name.
         */
        @Override
        public ISerialPort getSerialPort(String name) throws RemoteException {
            return null;
        }

        /**
         * The slot type is ignored and null is returned.
         */
        @Override
        public ISmartCardReader getSmartCardReader(int slotType) throws RemoteException {
            return null;
        }

        @Override
        public ISmartCardReaderEx getSmartCardReaderEx() throws RemoteException {
            return null;
        }

        @Override
        public IUsbSerialPort getUsbSerialPort() throws RemoteException {
            return null;
        }

        @Override
        public IUtils getUtils() throws RemoteException {
            // The last getter. Like every other method in Default, it returns null and ignores any
            // argument.
            return null;
        }
    }
}
