/*
 * Defines a Binder IPC contract for device administration: switching device functions,
 * firmware-over-the-air updates, cameras and captive-portal URL checks on or off; reading and
 * writing the captive-portal and NTP URLs; and reading or resetting a cable status. Every call
 * returns an int from the implementation, and getters hand their value back through a holder
 * object the caller supplies. On the client, Proxy writes an interface token and the arguments
 * into a Parcel and sends it with a transaction code. On the service, Stub.onTransact reads them
 * back in the same order, calls its subclass and writes the result. The reply comes back as an
 * exception header, the result, a presence marker and the holder. A process-wide default
 * implementation, set once through setDefaultImpl, answers a call when the remote side does not
 * handle its code.
 */
package com.brirara.apiservice.aidl.deviceadmin;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.brirara.apiservice.aidl.data.BooleanValue;
import com.brirara.apiservice.aidl.data.IntValue;
import com.brirara.apiservice.aidl.data.StringValue;

/**
 * Each method returns the implementation's int unchanged. Getters take a holder instead of
 * returning the value, and through the Proxy the holder's fields are overwritten from the reply,
 * so it must be non-null and the value it held beforehand is never sent.
 */
public interface UDeviceAdmin extends IInterface
{
    /**
     * Goes over the wire as the func int followed by enabled written as 1 or 0. The service reads
     * any non-zero int as true.
     */
    int setDeviceFuncEnabled(int func, boolean enabled) throws RemoteException;

    /**
     * enabled is an output only: just func is sent, and the holder is filled from the reply.
     */
    int getDeviceFuncEnabled(int func, BooleanValue enabled) throws RemoteException;

    int setFotaEnabled(boolean enabled) throws RemoteException;

    int isFotaEnabled(BooleanValue enabled) throws RemoteException;

    /**
     * camera is written before the flag. Stub reads them in that order, so the two writes must not
     * be swapped.
     */
    int setCameraEnabled(int camera, boolean enabled) throws RemoteException;

    int getCameraEnabled(int camera, BooleanValue enabled) throws RemoteException;

    int setCaptivePortalUrlCheckEnabled(boolean enabled) throws RemoteException;

    int isCaptivePortalUrlCheckEnabled(BooleanValue enabled) throws RemoteException;

    /**
     * The URL travels through Parcel.writeString and readString, so a null url reaches the service
     * as null.
     */
    int setCaptivePortalServerHttpsUrl(String url) throws RemoteException;

    int getCaptivePortalServerHttpsUrl(StringValue url) throws RemoteException;

    int setCaptivePortalServerHttpUrl(String url) throws RemoteException;

    int getCaptivePortalServerHttpUrl(StringValue url) throws RemoteException;

    int setNTPServiceUrl(String url) throws RemoteException;

    int getNTPServiceUrl(StringValue url) throws RemoteException;

    /**
     * Nothing is sent but the interface token; the IntValue holder receives the status from the
     * reply.
     */
    int getCableStatus(IntValue status) throws RemoteException;

    /**
     * Takes no arguments; the only data returned is the int result.
     */
    int resetCableStatus() throws RemoteException;

    /**
     * Service-side base class. A subclass implements the interface methods, and Binder routes each
     * incoming transaction to onTransact, which turns it into a call on those methods.
     */
    abstract class Stub extends Binder implements UDeviceAdmin
    {
        /**
         * Interface name that client and service must agree on. The same text is written as the
         * token by the proxy and checked by enforceInterface on the service.
         */
        private static final String DESCRIPTOR = "com.brirara.apiservice.aidl.deviceadmin.UDeviceAdmin";

        /**
         * Transaction codes run from 1 upward in method order. Stub and Proxy use the same
         * constants to match a call to its handler, so changing a number on one side without the
         * other sends calls to the wrong method.
         */
        static final int TRANSACTION_setDeviceFuncEnabled = 1;

        static final int TRANSACTION_getDeviceFuncEnabled = 2;

        static final int TRANSACTION_setFotaEnabled = 3;

        static final int TRANSACTION_isFotaEnabled = 4;

        static final int TRANSACTION_setCameraEnabled = 5;

        static final int TRANSACTION_getCameraEnabled = 6;

        static final int TRANSACTION_setCaptivePortalUrlCheckEnabled = 7;

        static final int TRANSACTION_isCaptivePortalUrlCheckEnabled = 8;

        static final int TRANSACTION_setCaptivePortalServerHttpsUrl = 9;

        static final int TRANSACTION_getCaptivePortalServerHttpsUrl = 10;

        static final int TRANSACTION_setCaptivePortalServerHttpUrl = 11;

        static final int TRANSACTION_getCaptivePortalServerHttpUrl = 12;

        static final int TRANSACTION_setNTPServiceUrl = 13;

        static final int TRANSACTION_getNTPServiceUrl = 14;

        static final int TRANSACTION_getCableStatus = 15;

        static final int TRANSACTION_resetCableStatus = 16;

        /**
         * Registering this object under the descriptor makes queryLocalInterface on it return the
         * object itself, which lets asInterface skip the proxy for callers in the same process.
         */
        public Stub() {
            attachInterface(this, "com.brirara.apiservice.aidl.deviceadmin.UDeviceAdmin");
        }

        /**
         * Null gives null. A binder whose local interface is a UDeviceAdmin is returned as that
         * object, so calls run directly with no Parcel. Any other binder is wrapped in a new Proxy
         * on each call.
         */
        public static UDeviceAdmin asInterface(IBinder binder) {
            if (binder == null)
                return null;
            IInterface iInterface = binder.queryLocalInterface("com.brirara.apiservice.aidl.deviceadmin.UDeviceAdmin");
            // The instanceof test keeps a local object registered under the same name but of
            // another type from being cast; such a binder is wrapped in a Proxy instead.
            if (iInterface != null && iInterface instanceof UDeviceAdmin)
                return (UDeviceAdmin)iInterface;
            return new Proxy(binder);
        }

        /**
         * The stub is itself the Binder, so it returns this.
         */
        public IBinder asBinder() {
            return this;
        }

        /**
         * Each case reads the token and arguments in exactly the order Proxy wrote them, calls the
         * subclass method on this, and writes a no-exception header and then the int result.
         * Getter cases also append a marker 1 and the filled holder. Returning true tells Binder
         * the code was handled.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Lets a peer ask which interface this binder implements; the reply is just the
                // descriptor string.
                case IBinder.INTERFACE_TRANSACTION:
                    reply.writeString("com.brirara.apiservice.aidl.deviceadmin.UDeviceAdmin");
                    return true;
                case TRANSACTION_setDeviceFuncEnabled: {
                    // Checks that the token at the head of data equals the descriptor and throws a
                    // SecurityException if it does not. It must come before any argument read
                    // because the token precedes the arguments in the Parcel.
                    data.enforceInterface("com.brirara.apiservice.aidl.deviceadmin.UDeviceAdmin");
                    int func = data.readInt();
                    // Proxy writes 1 for true and 0 for false, and any non-zero int decodes as
                    // true: 1 gives true, 0 gives false.
                    boolean enabled = data.readInt() != 0;
                    int result = setDeviceFuncEnabled(func, enabled);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_getDeviceFuncEnabled: {
                    data.enforceInterface("com.brirara.apiservice.aidl.deviceadmin.UDeviceAdmin");
                    int func = data.readInt();
                    // The service builds a fresh holder for the implementation to fill, because
                    // the client's holder contents are never sent.
                    BooleanValue booleanValue = new BooleanValue();
                    int result = getDeviceFuncEnabled(func, booleanValue);
                    reply.writeNoException();
                    reply.writeInt(result);
                    // Marker 1 tells the Proxy a holder follows. The full reply reads as
                    // no-exception header, result, 1, then the BooleanValue fields, and the Proxy
                    // must consume them in that order.
                    reply.writeInt(1);
                    // The flag marks this as a write of a return value for the holder's
                    // writeToParcel.
                    booleanValue.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case TRANSACTION_setFotaEnabled: {
                    data.enforceInterface("com.brirara.apiservice.aidl.deviceadmin.UDeviceAdmin");
                    // The single boolean argument is decoded inline with the same non-zero rule.
                    int result = setFotaEnabled(data.readInt() != 0);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_isFotaEnabled: {
                    data.enforceInterface("com.brirara.apiservice.aidl.deviceadmin.UDeviceAdmin");
                    BooleanValue booleanValue = new BooleanValue();
                    int result = isFotaEnabled(booleanValue);
                    reply.writeNoException();
                    reply.writeInt(result);
                    reply.writeInt(1);
                    booleanValue.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case TRANSACTION_setCameraEnabled: {
                    data.enforceInterface("com.brirara.apiservice.aidl.deviceadmin.UDeviceAdmin");
                    // camera comes first and the flag second, matching the order of the writes in
                    // Proxy.setCameraEnabled.
                    int camera = data.readInt();
                    boolean enabled = data.readInt() != 0;
                    int result = setCameraEnabled(camera, enabled);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_getCameraEnabled: {
                    data.enforceInterface("com.brirara.apiservice.aidl.deviceadmin.UDeviceAdmin");
                    int camera = data.readInt();
                    BooleanValue booleanValue = new BooleanValue();
                    int result = getCameraEnabled(camera, booleanValue);
                    reply.writeNoException();
                    reply.writeInt(result);
                    reply.writeInt(1);
                    booleanValue.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case TRANSACTION_setCaptivePortalUrlCheckEnabled: {
                    data.enforceInterface("com.brirara.apiservice.aidl.deviceadmin.UDeviceAdmin");
                    int result = setCaptivePortalUrlCheckEnabled(data.readInt() != 0);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_isCaptivePortalUrlCheckEnabled: {
                    data.enforceInterface("com.brirara.apiservice.aidl.deviceadmin.UDeviceAdmin");
                    BooleanValue booleanValue = new BooleanValue();
                    int result = isCaptivePortalUrlCheckEnabled(booleanValue);
                    reply.writeNoException();
                    reply.writeInt(result);
                    reply.writeInt(1);
                    booleanValue.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case TRANSACTION_setCaptivePortalServerHttpsUrl: {
                    data.enforceInterface("com.brirara.apiservice.aidl.deviceadmin.UDeviceAdmin");
                    // readString returns whatever the Proxy wrote, including null, so the
                    // implementation must handle a null URL.
                    int result = setCaptivePortalServerHttpsUrl(data.readString());
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_getCaptivePortalServerHttpsUrl: {
                    data.enforceInterface("com.brirara.apiservice.aidl.deviceadmin.UDeviceAdmin");
                    // A fresh StringValue receives the URL, and its fields follow the marker in
                    // the reply.
                    StringValue stringValue = new StringValue();
                    int result = getCaptivePortalServerHttpsUrl(stringValue);
                    reply.writeNoException();
                    reply.writeInt(result);
                    reply.writeInt(1);
                    stringValue.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case TRANSACTION_setCaptivePortalServerHttpUrl: {
                    data.enforceInterface("com.brirara.apiservice.aidl.deviceadmin.UDeviceAdmin");
                    int result = setCaptivePortalServerHttpUrl(data.readString());
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_getCaptivePortalServerHttpUrl: {
                    data.enforceInterface("com.brirara.apiservice.aidl.deviceadmin.UDeviceAdmin");
                    StringValue stringValue = new StringValue();
                    int result = getCaptivePortalServerHttpUrl(stringValue);
                    reply.writeNoException();
                    reply.writeInt(result);
                    reply.writeInt(1);
                    stringValue.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case TRANSACTION_setNTPServiceUrl: {
                    data.enforceInterface("com.brirara.apiservice.aidl.deviceadmin.UDeviceAdmin");
                    int result = setNTPServiceUrl(data.readString());
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_getNTPServiceUrl: {
                    data.enforceInterface("com.brirara.apiservice.aidl.deviceadmin.UDeviceAdmin");
                    StringValue stringValue = new StringValue();
                    int result = getNTPServiceUrl(stringValue);
                    reply.writeNoException();
                    reply.writeInt(result);
                    reply.writeInt(1);
                    stringValue.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case TRANSACTION_getCableStatus: {
                    data.enforceInterface("com.brirara.apiservice.aidl.deviceadmin.UDeviceAdmin");
                    // Same reply layout as the boolean getters, with the IntValue fields after the
                    // marker 1.
                    IntValue intValue = new IntValue();
                    int result = getCableStatus(intValue);
                    reply.writeNoException();
                    reply.writeInt(result);
                    reply.writeInt(1);
                    intValue.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case TRANSACTION_resetCableStatus: {
                    data.enforceInterface("com.brirara.apiservice.aidl.deviceadmin.UDeviceAdmin");
                    // Only the token precedes this call; no arguments are read.
                    int result = resetCableStatus();
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                default:
                    // Codes not listed here go to the Binder base class, which returns false for
                    // codes it does not know. On the client that false return is what sends the
                    // call to the default implementation.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements UDeviceAdmin
        {
            /**
             * Static, so one default is shared by every proxy of this interface in the process. It
             * is assigned only through setDefaultImpl.
             */
            public static UDeviceAdmin sDefaultImpl;

            /**
             * The remote service's binder; every transact in this class goes through it.
             */
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            /**
             * Returns the remote binder rather than the proxy, so comparing two proxies' asBinder
             * results compares the underlying service objects.
             */
            public IBinder asBinder() {
                return this.mRemote;
            }

            /**
             * Reports the same descriptor the token carries.
             */
            public String getInterfaceDescriptor() {
                return "com.brirara.apiservice.aidl.deviceadmin.UDeviceAdmin";
            }

            public int setDeviceFuncEnabled(int func, boolean enabled) throws RemoteException {
                // Parcels come from a shared pool and are recycled in finally, so they go back
                // even when transact or an unmarshal throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // The token goes first because Stub's enforceInterface reads and checks it
                    // before any argument.
                    data.writeInterfaceToken("com.brirara.apiservice.aidl.deviceadmin.UDeviceAdmin");
                    data.writeInt(func);
                    data.writeInt(enabled ? 1 : 0);
                    // Flag 0 makes this a blocking two-way call, so the reply Parcel is filled
                    // before transact returns.
                    // When the service does not recognise the code, transact returns false and the
                    // call goes to the default implementation if one is set. With none set,
                    // execution falls through to readException on an unfilled reply.
                    if (!this.mRemote.transact(TRANSACTION_setDeviceFuncEnabled, data, reply, 0) && UDeviceAdmin.Stub.getDefaultImpl() != null)
                        return UDeviceAdmin.Stub.getDefaultImpl().setDeviceFuncEnabled(func, enabled);
                    // Consumes the header written by writeNoException, or rethrows the exception
                    // the service wrote instead. It must run before readInt so the result is read
                    // at the right offset.
                    reply.readException();
                    // The next int in the reply is the implementation's return value.
                    return reply.readInt();
                } finally {
                    // Recycling in finally returns both Parcels to the pool on every path,
                    // including the early return through the default implementation.
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Example: func 3 sends token and 3. The reply holds header, result, 1 and the
             * BooleanValue fields, so the result is read first and then enabled is refreshed.
             */
            public int getDeviceFuncEnabled(int func, BooleanValue enabled) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.brirara.apiservice.aidl.deviceadmin.UDeviceAdmin");
                    data.writeInt(func);
                    // On fallback the caller's own holder goes to the default implementation,
                    // which may fill it directly. The Default class returns 0 and leaves it
                    // unchanged.
                    if (!this.mRemote.transact(TRANSACTION_getDeviceFuncEnabled, data, reply, 0) && UDeviceAdmin.Stub.getDefaultImpl() != null)
                        return UDeviceAdmin.Stub.getDefaultImpl().getDeviceFuncEnabled(func, enabled);
                    reply.readException();
                    int result = reply.readInt();
                    // The holder is read only when the marker is non-zero. Stub always writes 1,
                    // so a normal reply always refreshes it.
                    if (reply.readInt() != 0) {
                        // Overwrites the caller's object in place rather than creating a new one,
                        // so the reference passed in is where the value appears.
                        enabled.readFromParcel(reply);
                    }
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public int setFotaEnabled(boolean enabled) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.brirara.apiservice.aidl.deviceadmin.UDeviceAdmin");
                    // The flag travels as 1 or 0, and the service decodes any non-zero value as
                    // true.
                    data.writeInt(enabled ? 1 : 0);
                    if (!this.mRemote.transact(TRANSACTION_setFotaEnabled, data, reply, 0) && UDeviceAdmin.Stub.getDefaultImpl() != null)
                        return UDeviceAdmin.Stub.getDefaultImpl().setFotaEnabled(enabled);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public int isFotaEnabled(BooleanValue enabled) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.brirara.apiservice.aidl.deviceadmin.UDeviceAdmin");
                    // Nothing but the token is sent; the whole answer comes back in the reply.
                    if (!this.mRemote.transact(TRANSACTION_isFotaEnabled, data, reply, 0) && UDeviceAdmin.Stub.getDefaultImpl() != null)
                        return UDeviceAdmin.Stub.getDefaultImpl().isFotaEnabled(enabled);
                    reply.readException();
                    int result = reply.readInt();
                    if (reply.readInt() != 0) {
                        // The caller's BooleanValue is updated only after the exception check and
                        // the result read have moved the read position past those fields.
                        enabled.readFromParcel(reply);
                    }
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Example: setCameraEnabled(2, true) writes token, 2, 1. The service reads camera 2
             * and enabled true and replies with header and result.
             */
            public int setCameraEnabled(int camera, boolean enabled) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.brirara.apiservice.aidl.deviceadmin.UDeviceAdmin");
                    data.writeInt(camera);
                    data.writeInt(enabled ? 1 : 0);
                    if (!this.mRemote.transact(TRANSACTION_setCameraEnabled, data, reply, 0) && UDeviceAdmin.Stub.getDefaultImpl() != null)
                        return UDeviceAdmin.Stub.getDefaultImpl().setCameraEnabled(camera, enabled);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public int getCameraEnabled(int camera, BooleanValue enabled) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.brirara.apiservice.aidl.deviceadmin.UDeviceAdmin");
                    data.writeInt(camera);
                    // Only camera is sent; the enabled holder is filled from the reply.
                    if (!this.mRemote.transact(TRANSACTION_getCameraEnabled, data, reply, 0) && UDeviceAdmin.Stub.getDefaultImpl() != null)
                        return UDeviceAdmin.Stub.getDefaultImpl().getCameraEnabled(camera, enabled);
                    reply.readException();
                    int result = reply.readInt();
                    if (reply.readInt() != 0) {
                        enabled.readFromParcel(reply);
                    }
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public int setCaptivePortalUrlCheckEnabled(boolean enabled) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.brirara.apiservice.aidl.deviceadmin.UDeviceAdmin");
                    data.writeInt(enabled ? 1 : 0);
                    // Same one-flag encoding as setFotaEnabled, under its own transaction code.
                    if (!this.mRemote.transact(TRANSACTION_setCaptivePortalUrlCheckEnabled, data, reply, 0) && UDeviceAdmin.Stub.getDefaultImpl() != null)
                        return UDeviceAdmin.Stub.getDefaultImpl().setCaptivePortalUrlCheckEnabled(enabled);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public int isCaptivePortalUrlCheckEnabled(BooleanValue enabled) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.brirara.apiservice.aidl.deviceadmin.UDeviceAdmin");
                    if (!this.mRemote.transact(TRANSACTION_isCaptivePortalUrlCheckEnabled, data, reply, 0) && UDeviceAdmin.Stub.getDefaultImpl() != null)
                        return UDeviceAdmin.Stub.getDefaultImpl().isCaptivePortalUrlCheckEnabled(enabled);
                    reply.readException();
                    int result = reply.readInt();
                    if (reply.readInt() != 0) {
                        enabled.readFromParcel(reply);
                    }
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * url goes through writeString, so null is carried as null instead of failing here.
             */
            public int setCaptivePortalServerHttpsUrl(String url) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.brirara.apiservice.aidl.deviceadmin.UDeviceAdmin");
                    // The token precedes the string, matching the single readString on the service
                    // side.
                    data.writeString(url);
                    if (!this.mRemote.transact(TRANSACTION_setCaptivePortalServerHttpsUrl, data, reply, 0) && UDeviceAdmin.Stub.getDefaultImpl() != null)
                        return UDeviceAdmin.Stub.getDefaultImpl().setCaptivePortalServerHttpsUrl(url);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * The caller's StringValue receives the URL; whatever it held before is replaced if
             * the marker is set.
             */
            public int getCaptivePortalServerHttpsUrl(StringValue url) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.brirara.apiservice.aidl.deviceadmin.UDeviceAdmin");
                    if (!this.mRemote.transact(TRANSACTION_getCaptivePortalServerHttpsUrl, data, reply, 0) && UDeviceAdmin.Stub.getDefaultImpl() != null)
                        return UDeviceAdmin.Stub.getDefaultImpl().getCaptivePortalServerHttpsUrl(url);
                    reply.readException();
                    int result = reply.readInt();
                    if (reply.readInt() != 0) {
                        url.readFromParcel(reply);
                    }
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public int setCaptivePortalServerHttpUrl(String url) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.brirara.apiservice.aidl.deviceadmin.UDeviceAdmin");
                    // Only the code separates this from the HTTPS setter; both send a single
                    // string.
                    data.writeString(url);
                    if (!this.mRemote.transact(TRANSACTION_setCaptivePortalServerHttpUrl, data, reply, 0) && UDeviceAdmin.Stub.getDefaultImpl() != null)
                        return UDeviceAdmin.Stub.getDefaultImpl().setCaptivePortalServerHttpUrl(url);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public int getCaptivePortalServerHttpUrl(StringValue url) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.brirara.apiservice.aidl.deviceadmin.UDeviceAdmin");
                    // The same layout as the HTTPS getter, under its own code.
                    if (!this.mRemote.transact(TRANSACTION_getCaptivePortalServerHttpUrl, data, reply, 0) && UDeviceAdmin.Stub.getDefaultImpl() != null)
                        return UDeviceAdmin.Stub.getDefaultImpl().getCaptivePortalServerHttpUrl(url);
                    reply.readException();
                    int result = reply.readInt();
                    if (reply.readInt() != 0) {
                        url.readFromParcel(reply);
                    }
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public int setNTPServiceUrl(String url) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.brirara.apiservice.aidl.deviceadmin.UDeviceAdmin");
                    // The NTP URL is the only argument after the token.
                    data.writeString(url);
                    if (!this.mRemote.transact(TRANSACTION_setNTPServiceUrl, data, reply, 0) && UDeviceAdmin.Stub.getDefaultImpl() != null)
                        return UDeviceAdmin.Stub.getDefaultImpl().setNTPServiceUrl(url);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public int getNTPServiceUrl(StringValue url) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.brirara.apiservice.aidl.deviceadmin.UDeviceAdmin");
                    // The reply holds header, result, marker and the StringValue fields for the
                    // NTP URL.
                    if (!this.mRemote.transact(TRANSACTION_getNTPServiceUrl, data, reply, 0) && UDeviceAdmin.Stub.getDefaultImpl() != null)
                        return UDeviceAdmin.Stub.getDefaultImpl().getNTPServiceUrl(url);
                    reply.readException();
                    int result = reply.readInt();
                    if (reply.readInt() != 0) {
                        url.readFromParcel(reply);
                    }
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Example reply: header, result, 1, IntValue fields. The result is returned, and
             * status is refreshed because the marker is 1.
             */
            public int getCableStatus(IntValue status) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.brirara.apiservice.aidl.deviceadmin.UDeviceAdmin");
                    if (!this.mRemote.transact(TRANSACTION_getCableStatus, data, reply, 0) && UDeviceAdmin.Stub.getDefaultImpl() != null)
                        return UDeviceAdmin.Stub.getDefaultImpl().getCableStatus(status);
                    reply.readException();
                    int result = reply.readInt();
                    if (reply.readInt() != 0) {
                        // status must be non-null, since readFromParcel is called on it directly.
                        status.readFromParcel(reply);
                    }
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Sends only the token and reads back the int result; no holder is involved.
             */
            public int resetCableStatus() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.brirara.apiservice.aidl.deviceadmin.UDeviceAdmin");
                    // With no arguments, the fallback call passes nothing on.
                    if (!this.mRemote.transact(TRANSACTION_resetCableStatus, data, reply, 0) && UDeviceAdmin.Stub.getDefaultImpl() != null)
                        return UDeviceAdmin.Stub.getDefaultImpl().resetCableStatus();
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        /**
         * Only the first non-null default is kept. Setting A returns true, a later B returns false
         * and A stays, and null always returns false without clearing anything.
         */
        public static boolean setDefaultImpl(UDeviceAdmin impl) {
            if (Proxy.sDefaultImpl == null && impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        /**
         * Returns the stored default or null. Proxy methods read it at call time, so a default set
         * after proxies exist still takes effect.
         */
        public static UDeviceAdmin getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }

    /**
     * No-op implementation: every method returns 0 and leaves holders unchanged. It can be passed
     * to setDefaultImpl or subclassed to override just a few methods.
     */
    class Default implements UDeviceAdmin {
        @Override
        public int setDeviceFuncEnabled(int func, boolean enabled) throws RemoteException {
            // 0 is returned without any state change.
            return 0;
        }

        @Override
        public int getDeviceFuncEnabled(int func, BooleanValue enabled) throws RemoteException {
            return 0;
        }

        @Override
        public int setFotaEnabled(boolean enabled) throws RemoteException {
            return 0;
        }

        @Override
        public int isFotaEnabled(BooleanValue enabled) throws RemoteException {
            return 0;
        }

        @Override
        public int setCameraEnabled(int camera, boolean enabled) throws RemoteException {
            return 0;
        }

        @Override
        public int getCameraEnabled(int camera, BooleanValue enabled) throws RemoteException {
            return 0;
        }

        @Override
        public int setCaptivePortalUrlCheckEnabled(boolean enabled) throws RemoteException {
            return 0;
        }

        @Override
        public int isCaptivePortalUrlCheckEnabled(BooleanValue enabled) throws RemoteException {
            return 0;
        }

        @Override
        public int setCaptivePortalServerHttpsUrl(String url) throws RemoteException {
            return 0;
        }

        @Override
        public int getCaptivePortalServerHttpsUrl(StringValue url) throws RemoteException {
            return 0;
        }

        @Override
        public int setCaptivePortalServerHttpUrl(String url) throws RemoteException {
            return 0;
        }

        @Override
        public int getCaptivePortalServerHttpUrl(StringValue url) throws RemoteException {
            return 0;
        }

        @Override
        public int setNTPServiceUrl(String url) throws RemoteException {
            return 0;
        }

        @Override
        public int getNTPServiceUrl(StringValue url) throws RemoteException {
            return 0;
        }

        @Override
        public int getCableStatus(IntValue status) throws RemoteException {
            // status is not touched, so a caller's IntValue keeps whatever it held before.
            return 0;
        }

        @Override
        public int resetCableStatus() throws RemoteException {
            return 0;
        }

        /**
         * There is no remote object behind this class, so it exposes no binder.
         */
        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
