/*
 * Defines a Binder contract for driving a beeper from another process, with four calls that take
 * only int arguments and return nothing. A client turns a raw IBinder into a UBeeper through
 * Stub.asInterface, which returns the local object when the service is in the same process and
 * otherwise a Proxy that packs the arguments into a Parcel. The service subclasses Stub and gets
 * the calls in onTransact, which unpacks each Parcel in the order the Proxy wrote it. A fallback
 * implementation can be registered once per process, and the Proxy uses it when a transaction is
 * not handled.
 */
package com.brirara.apiservice.aidl.beeper;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface for the beeper service. The stub and proxy must agree on the TRANSACTION_
 * codes.
 */
public interface UBeeper extends IInterface {
  void startBeep(int value) throws RemoteException;
  
  void stopBeep() throws RemoteException;
  
  void startBeepNew(int first, int second) throws RemoteException;
  
  void beep(int first, int second, int third) throws RemoteException;
  
  public static abstract class Stub extends Binder implements UBeeper {
    /**
     * The same descriptor appears as a literal at each use below; every copy must match exactly,
     * or enforceInterface and queryLocalInterface stop matching.
     */
    private static final String DESCRIPTOR = "com.brirara.apiservice.aidl.beeper.UBeeper";
    
    static final int TRANSACTION_startBeep = 1;
    
    static final int TRANSACTION_stopBeep = 2;
    
    static final int TRANSACTION_startBeepNew = 3;
    
    static final int TRANSACTION_beep = 4;
    
    public Stub() {
      // Registering this object under the descriptor lets asInterface in the same process find it
      // and skip Parcel marshalling.
      attachInterface(this, "com.brirara.apiservice.aidl.beeper.UBeeper");
    }
    
    public static UBeeper asInterface(IBinder binder) {
      if (binder == null)
        return null; 
      IInterface iInterface = binder.queryLocalInterface("com.brirara.apiservice.aidl.beeper.UBeeper");
      // A null binder yields null; a remote binder, or a local object of another type, gets a new
      // Proxy on each call.
      return (iInterface != null && iInterface instanceof UBeeper) ? (UBeeper)iInterface : new Proxy(binder);
    }
    
    public IBinder asBinder() {
      return this;
    }
    
    /**
     * The code and flags parameters are reused to hold unpacked arguments, so after unpacking they
     * no longer hold the transaction code or flags. TRANSACTION_startBeep breaks out of the switch
     * and is handled by the statements after it.
     */
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
      int value;
      switch (code) {
        default:
          return super.onTransact(code, data, reply, flags);
        // The framework's descriptor query.
        case INTERFACE_TRANSACTION:
          reply.writeString("com.brirara.apiservice.aidl.beeper.UBeeper");
          return true;
        case TRANSACTION_beep:
          data.enforceInterface("com.brirara.apiservice.aidl.beeper.UBeeper");
          // The arguments are read in the order the Proxy wrote them: first, second, third.
          code = data.readInt();
          value = data.readInt();
          flags = data.readInt();
          beep(code, value, flags);
          reply.writeNoException();
          return true;
        case TRANSACTION_startBeepNew:
          data.enforceInterface("com.brirara.apiservice.aidl.beeper.UBeeper");
          // Here flags holds the first argument and code holds the second, matching
          // Proxy.startBeepNew.
          flags = data.readInt();
          code = data.readInt();
          startBeepNew(flags, code);
          reply.writeNoException();
          return true;
        case TRANSACTION_stopBeep:
          data.enforceInterface("com.brirara.apiservice.aidl.beeper.UBeeper");
          stopBeep();
          reply.writeNoException();
          return true;
        case TRANSACTION_startBeep:
          // Leaving the switch sends this case to the shared tail below, which reads its single
          // int argument.
          break;
      } 
      data.enforceInterface("com.brirara.apiservice.aidl.beeper.UBeeper");
      code = data.readInt();
      startBeep(code);
      reply.writeNoException();
      return true;
    }
    
    private static class Proxy implements UBeeper {
      public static UBeeper sDefaultImpl;
      
      private IBinder mRemote;
      
      Proxy(IBinder remote) {
        this.mRemote = remote;
      }
      
      public IBinder asBinder() {
        return this.mRemote;
      }
      
      public void startBeep(int value) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("com.brirara.apiservice.aidl.beeper.UBeeper");
          data.writeInt(value);
          // If transact returns false because the remote side did not handle the code, and a
          // default implementation is registered, the call runs locally and the reply is not read.
          // Otherwise readException rethrows any exception the service reported.
          if (!this.mRemote.transact(TRANSACTION_startBeep, data, reply, 0) && UBeeper.Stub.getDefaultImpl() != null) {
            UBeeper.Stub.getDefaultImpl().startBeep(value);
            return;
          } 
          reply.readException();
          return;
        } finally {
          // Both Parcels are recycled on every path, including the early return and a thrown
          // RemoteException.
          reply.recycle();
          data.recycle();
        } 
      }
      
      public void stopBeep() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("com.brirara.apiservice.aidl.beeper.UBeeper");
          if (!this.mRemote.transact(TRANSACTION_stopBeep, data, reply, 0) && UBeeper.Stub.getDefaultImpl() != null) {
            UBeeper.Stub.getDefaultImpl().stopBeep();
            return;
          } 
          reply.readException();
          return;
        } finally {
          reply.recycle();
          data.recycle();
        } 
      }
      
      public void startBeepNew(int first, int second) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("com.brirara.apiservice.aidl.beeper.UBeeper");
          data.writeInt(first);
          data.writeInt(second);
          if (!this.mRemote.transact(TRANSACTION_startBeepNew, data, reply, 0) && UBeeper.Stub.getDefaultImpl() != null) {
            UBeeper.Stub.getDefaultImpl().startBeepNew(first, second);
            return;
          } 
          reply.readException();
          return;
        } finally {
          reply.recycle();
          data.recycle();
        } 
      }
      
      public void beep(int first, int second, int third) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("com.brirara.apiservice.aidl.beeper.UBeeper");
          data.writeInt(first);
          data.writeInt(second);
          data.writeInt(third);
          if (!this.mRemote.transact(TRANSACTION_beep, data, reply, 0) && UBeeper.Stub.getDefaultImpl() != null) {
            UBeeper.Stub.getDefaultImpl().beep(first, second, third);
            return;
          } 
          reply.readException();
          return;
        } finally {
          reply.recycle();
          data.recycle();
        } 
      }
      
      public String getInterfaceDescriptor() {
        return "com.brirara.apiservice.aidl.beeper.UBeeper";
      }
    }
    
    public static boolean setDefaultImpl(UBeeper impl) {
      // Only the first non-null implementation is kept; a later call, or a null argument, returns
      // false and changes nothing.
      if (Proxy.sDefaultImpl == null && impl != null) {
        Proxy.sDefaultImpl = impl;
        return true;
      } 
      return false;
    }
    
    public static UBeeper getDefaultImpl() {
      return Proxy.sDefaultImpl;
    }
  }
  
  /**
   * No-op implementation whose asBinder returns null, usable as a default for setDefaultImpl.
   */
  class Default implements UBeeper {
    public void startBeep(int value) throws RemoteException {}
    
    public void stopBeep() throws RemoteException {}
    
    public void startBeepNew(int first, int second) throws RemoteException {}
    
    public void beep(int first, int second, int third) throws RemoteException {}
    
    public IBinder asBinder() {
      return null;
    }
  }
}
