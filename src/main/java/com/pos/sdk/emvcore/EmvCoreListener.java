/*
 * Carries eight listener callbacks (event, application selection, card info confirmation, error,
 * finish, process data, online request, transaction result) between processes over Binder. On the
 * calling side, asInterface wraps a remote IBinder in EmvCoreListenerProxy, whose methods write
 * the descriptor token and arguments into a Parcel and call transact with a fixed code. On the
 * receiving side, a subclass of EmvCoreListenerStub gets onTransact, which checks the token, reads
 * the arguments back in the same order and calls the abstract method it implements. When transact
 * returns false, the proxy hands the call to a process-wide default implementation that
 * setDefaultImpl can set once. DefaultEmvCoreListener gives empty bodies for every callback.
 */
package com.pos.sdk.emvcore;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * Every method may throw RemoteException because a caller can hold either a local implementation
 * or a proxy whose call crosses processes; asBinder, from IInterface, returns the Binder that
 * carries the calls.
 */
public interface EmvCoreListener extends IInterface 
{

	/**
	 * Receiving side: a concrete listener extends this class and fills in the eight callbacks, and
	 * Binder delivers incoming calls for it to onTransact.
	 */
	public static abstract class EmvCoreListenerStub
        extends Binder
        implements EmvCoreListener
    {

        /**
         * Returns null for a null binder. When the binder lives in this process and was attached
         * under the same descriptor, queryLocalInterface returns the stub itself, so calls stay
         * plain method calls with no parceling; otherwise each call of this method builds a new
         * proxy around the binder.
         */
        public static EmvCoreListener asInterface(IBinder ibinder)
        {
            if(ibinder == null)
                return null;
            IInterface iinterface = ibinder.queryLocalInterface(DESCRIPTOR);
            if(iinterface != null && (iinterface instanceof EmvCoreListener))
                return (EmvCoreListener)iinterface;
            else
                return new EmvCoreListenerProxy(ibinder);
        }

        /**
         * A stub is its own Binder, so it returns itself; the proxy instead returns the remote
         * binder it wraps.
         */
        public IBinder asBinder()
        {
            return this;
        }

        /**
         * Decodes one incoming call. Each case must read values in exactly the order the matching
         * proxy method wrote them, starting with the interface token. writeNoException is written
         * only after the callback returns, so the proxy's readException sees success; if the
         * callback throws, onTransact is left before that write.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException 
        {
            // Value used for a Bundle that the sender marked as absent; every Bundle-reading case
            // shares it.
            Bundle noBundle=null;
            switch(code)
            {
            case TRANSACTION_onConfirmCardInfo:
                // enforceInterface throws SecurityException when the sender's token differs from
                // DESCRIPTOR, so a call meant for another interface is rejected before any
                // argument is read.
                data.enforceInterface(DESCRIPTOR);
                int infoCode = data.readInt();
                // The int before a Bundle is a presence flag: the proxy writes 1 and then the
                // Bundle, or 0 alone for null. So 0 here yields null, and any nonzero value parses
                // a Bundle from the bytes that follow.
                Bundle bundle = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : noBundle;
                this.onConfirmCardInfo(infoCode, bundle);
                reply.writeNoException();
                return true;
            case TRANSACTION_onError:
                data.enforceInterface(DESCRIPTOR);
                int errorCode = data.readInt();
                this.onError(errorCode);
                reply.writeNoException();
                return true;
            case TRANSACTION_onEvent:
                data.enforceInterface(DESCRIPTOR);
                // infoCode and bundle were declared in the onConfirmCardInfo case; a switch body
                // is one scope, so later cases reassign them, and deleting that first case would
                // need new declarations here.
                infoCode = data.readInt();
                bundle = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : noBundle;
                this.onEvent(infoCode, bundle);
                reply.writeNoException();
                return true;
            case TRANSACTION_onFinished:
                data.enforceInterface(DESCRIPTOR);
                this.onFinished();
                reply.writeNoException();
                return true;
            case TRANSACTION_onProcessData:
                data.enforceInterface(DESCRIPTOR);
                bundle = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : noBundle;
                this.onProcessData(bundle);
                reply.writeNoException();
                return true;
            case TRANSACTION_onRequestOnlineProcess:
                data.enforceInterface(DESCRIPTOR);
                bundle = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : noBundle;
                this.onRequestOnlineProcess(bundle);
                reply.writeNoException();
                return true;
            case TRANSACTION_onSelectApplication:
                data.enforceInterface(DESCRIPTOR);
                // createStringArrayList reads what writeStringList wrote, so a null list sent by
                // the proxy arrives here as null.
                final List<String> appList = data.createStringArrayList();
                // The boolean travels as an int, 1 for true and 0 for false; any nonzero value
                // reads as true.
                boolean forceSelect = data.readInt() != 0;
                this.onSelectApplication(appList, forceSelect);
                reply.writeNoException();
                return true;

            case TRANSACTION_onTransactionResult:
                data.enforceInterface(DESCRIPTOR);
                infoCode = data.readInt();
                bundle = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : noBundle;
                this.onTransactionResult(infoCode, bundle);
                reply.writeNoException();
                return true;
            // Codes not handled here go to Binder.onTransact. Case order has no effect in a
            // switch, so INTERFACE_TRANSACTION still reaches its own case below default.
            default:
                return super.onTransact(code, data, reply, flags);
            // Answers the descriptor query without enforceInterface, since this code carries no
            // interface token.
            case INTERFACE_TRANSACTION:
                reply.writeString(DESCRIPTOR);
                return true;
            }
        }
        
        /**
         * Set the implementation used when the remote side does not handle a call.
         * It may only be set once.
         */
        public static boolean setDefaultImpl(EmvCoreListener impl) {
            // The default lives in a static field of the proxy class and is shared by every proxy
            // in the process. Once it is set, any further call throws, even one passing null.
            // Passing null while none is set returns false and stores nothing, so a later call can
            // still set one.
            if (EmvCoreListenerProxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl != null) {
                EmvCoreListenerProxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        /**
         * Get the default implementation of this interface.
         */
        public static EmvCoreListener getDefaultImpl() {
            return EmvCoreListenerProxy.sDefaultImpl;
        }
        
        /**
         * Both sides must use the same string: the proxy writes it as the token, enforceInterface
         * checks it, and attachInterface registers under it for queryLocalInterface.
         */
        private static final String DESCRIPTOR = "com.pos.sdk.emvcore.IPosEmvCoreListener";
        /**
         * Each code names the callback a transaction carries, for example 1 for onEvent and 8 for
         * onTransactionResult. The proxy and onTransact share these constants, so changing a value
         * breaks calls with any peer built against the old numbers.
         */
        static final int TRANSACTION_onConfirmCardInfo = 3;
        static final int TRANSACTION_onError = 4;
        static final int TRANSACTION_onEvent = 1;
        static final int TRANSACTION_onFinished = 5;
        static final int TRANSACTION_onProcessData = 6;
        static final int TRANSACTION_onRequestOnlineProcess = 7;
        static final int TRANSACTION_onSelectApplication = 2;
        static final int TRANSACTION_onTransactionResult = 8;

        public EmvCoreListenerStub()
        {
            // Registers this object under DESCRIPTOR, so asInterface in the same process gets the
            // stub back instead of a proxy.
            attachInterface(this, DESCRIPTOR);
        }


        /**
         * Sending side: each method writes its arguments into a fresh Parcel and waits in transact
         * until the peer's onTransact finishes; flags 0 asks for a two-way call with a reply.
         */
        private static class EmvCoreListenerProxy implements EmvCoreListener
        {
            /**
             * Fallback that the proxy calls when transact returns false; it is written by
             * setDefaultImpl.
             */
            public static EmvCoreListener sDefaultImpl;
            private IBinder mRemote;


            EmvCoreListenerProxy(IBinder remote)
            {
                mRemote = remote;
            }

            public void onTransactionResult(int result, Bundle bundle) throws RemoteException{
                // Both parcels come from Parcel's pool and are returned in the finally block. That
                // block also runs on the early return after the fallback and when readException
                // throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(result);
                    if (bundle != null) {
                        _data.writeInt(1);
                        bundle.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // A false status means the call was not handled. Only then, and only when a
                    // default is set, the same arguments go to the default implementation and the
                    // reply is not read.
                    boolean _status = mRemote.transact(TRANSACTION_onTransactionResult, _data, _reply, 0);
                    if (!_status && EmvCoreListenerStub.getDefaultImpl() != null) {
                        EmvCoreListenerStub.getDefaultImpl().onTransactionResult(result, bundle);
                        return;
                    }
                    // Rethrows an exception that the peer wrote into the reply; after
                    // writeNoException it returns normally.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            public IBinder asBinder()
            {
                return mRemote;
            }
            
            @Override
            public void onEvent(int event, Bundle bundle)
                throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(event);
                    if (bundle != null) {
                        _data.writeInt(1);
                        bundle.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // The layout is the one the onEvent case in onTransact reads: token, event
                    // code, presence flag, then the Bundle if present.
                    boolean _status = mRemote.transact(EmvCoreListenerStub.TRANSACTION_onEvent, _data, _reply, 0);
                    if (!_status && EmvCoreListenerStub.getDefaultImpl() != null) {
                        EmvCoreListenerStub.getDefaultImpl().onEvent(event, bundle);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            public void onSelectApplication(List<String> appList, boolean forceSelect)
                throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try{
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // writeStringList accepts null and writes a marker that the receiver turns
                    // back into null.
                    _data.writeStringList(appList);
                    _data.writeInt(forceSelect ? 1 : 0);
                    boolean _status = mRemote.transact(EmvCoreListenerStub.TRANSACTION_onSelectApplication, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onSelectApplication(appList, forceSelect );
                        return;
                    }
                    _reply.readException();
                }finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Writes infoCode first, then the flag and the card info Bundle, in the order the
             * onConfirmCardInfo case in onTransact reads them.
             */
            public void onConfirmCardInfo(int infoCode, Bundle cardInfo)
                throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(infoCode);
                    if(cardInfo != null)
                    {
                        _data.writeInt(1);
                        cardInfo.writeToParcel(_data, 0);
                    } else
                    {
                        _data.writeInt(0);
                    }
                    boolean _status = mRemote.transact(EmvCoreListenerStub.TRANSACTION_onConfirmCardInfo, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onConfirmCardInfo(infoCode, cardInfo);
                        return;
                    }
                    _reply.readException();
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void onError(int error)
                throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try{
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The error code is the only argument; no Bundle or flag follows it.
                    _data.writeInt(error);
                    boolean _status = mRemote.transact(EmvCoreListenerStub.TRANSACTION_onError, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onError(error);
                        return;
                    }
                    _reply.readException();
                }finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void onFinished()
                throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Only the interface token is sent; the receiver reads nothing more before
                    // calling onFinished.
                    boolean _status = mRemote.transact(EmvCoreListenerStub.TRANSACTION_onFinished, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onFinished();
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * Sends only the flagged Bundle with no leading int, as the onProcessData case
             * expects; onRequestOnlineProcess below uses the same layout.
             */
            public void onProcessData(Bundle bundle)
                throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try{
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if(bundle != null)
                    {
                        _data.writeInt(1);
                        bundle.writeToParcel(_data, 0);
                    } else
                    {
                        _data.writeInt(0);
                    }
                    boolean _status = mRemote.transact(EmvCoreListenerStub.TRANSACTION_onProcessData, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onProcessData(bundle);
                        return;
                    }
                    _reply.readException();
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void onRequestOnlineProcess(Bundle bundle)
                throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try{
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if(bundle != null)
                    {
                        _data.writeInt(1);
                        bundle.writeToParcel(_data, 0);
                    } else
                    {
                        _data.writeInt(0);
                    }
                    boolean _status = mRemote.transact(EmvCoreListenerStub.TRANSACTION_onRequestOnlineProcess, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onRequestOnlineProcess(bundle);
                        return;
                    }
                    _reply.readException();
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Not part of EmvCoreListener; returns the descriptor that the proxy writes into every
             * call.
             */
            public String getInterfaceDescriptor()
            {
                return DESCRIPTOR;
            }

            
        }
    }

    /**
     * Each callback is called either directly on a local implementation or through the proxy,
     * which encodes it under the matching TRANSACTION_ code.
     */
    public abstract void onEvent(int event, Bundle bundle)
        throws RemoteException;

    public abstract void onSelectApplication(List<String> appList, boolean forceSelect)
        throws RemoteException;

    public abstract void onConfirmCardInfo(int infoCode, Bundle cardInfo)
        throws RemoteException;

    public abstract void onError(int error)
            throws RemoteException;

    public abstract void onFinished()
        throws RemoteException;

    public abstract void onProcessData(Bundle bundle)
        throws RemoteException;

    public abstract void onRequestOnlineProcess(Bundle bundle)
        throws RemoteException;

    public abstract void onTransactionResult(int result, Bundle bundle)
        throws RemoteException;

    /**
     * A class nested in an interface is implicitly public and static. Every callback here is
     * empty, and asBinder returns null, so this object has no Binder to hand to another process.
     */
    class DefaultEmvCoreListener implements EmvCoreListener 
    {

        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void onConfirmCardInfo(int infoCode, Bundle cardInfo)
                throws RemoteException {
            
        }

        @Override
        public void onError(int error) throws RemoteException {
            
        }

        @Override
        public void onEvent(int event, Bundle bundle) throws RemoteException {
            
        }

        @Override
        public void onFinished() throws RemoteException {
            
        }

        @Override
        public void onProcessData(Bundle bundle) throws RemoteException {
            
        }

        @Override
        public void onRequestOnlineProcess(Bundle bundle) throws RemoteException {
            
        }

        @Override
        public void onSelectApplication(List<String> appList, boolean forceSelect) throws RemoteException {
            
        }

        @Override
        public void onTransactionResult(int result, Bundle bundle) throws RemoteException {
            
        }

     
    }
}
