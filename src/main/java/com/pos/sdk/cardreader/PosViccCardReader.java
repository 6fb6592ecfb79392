/*
 * Defines a Binder IPC contract for a card reader: most calls name a card by an int card type and
 * a uid byte array, and each call returns an int. On the client, asInterface returns the
 * in-process object or a proxy. The proxy writes the interface token and arguments into a Parcel,
 * sends a numbered transaction, and reads back an exception header and the int result, plus a
 * marker and bytes for calls with a PosByteArray out argument. On the service, onTransact reads
 * those fields in the same order and writes the reply in that layout. A once-settable default
 * implementation answers proxy calls the remote reports as unhandled.
 */
package com.pos.sdk.cardreader;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;
import com.pos.sdk.utils.PosByteArray;

/**
 * Each method returns an int chosen by the implementation, and the proxy passes it through
 * unchanged. Methods with a PosByteArray out argument return bytes by filling that object. Through
 * the proxy, the caller must pass a non-null out, because the proxy calls out.readFromParcel
 * whenever the service marks a value present, and the stub always does.
 */
public interface PosViccCardReader extends IInterface {
   /**
    * Sent on the wire as cardType, uid, value, the same three-field layout config and lock use.
    */
   int authenticate(int cardType, byte[] uid, int value) throws RemoteException;

   /**
    * The binder argument travels as a strong binder, so the service receives a reference to the
    * caller's object rather than a copy of any data.
    */
   int close(IBinder binder) throws RemoteException;

   int config(int cardType, byte[] uid, int value) throws RemoteException;

   /**
    * The serial bytes come back through out; the int return is separate from them.
    */
   int getSerial(int cardType, byte[] uid, PosByteArray out) throws RemoteException;

   int getStatus(int cardType, byte[] uid) throws RemoteException;

   /**
    * This is the only card call that carries no uid, since it is sent as cardType then value. It
    * fills out with whatever the service returns.
    */
   int inventory(int cardType, int value, PosByteArray out) throws RemoteException;

   int lock(int cardType, byte[] uid, int value) throws RemoteException;

   /**
    * Paired with close, and it also passes a binder reference to the service. The shown code keeps
    * no state between the two calls.
    */
   int open(IBinder binder) throws RemoteException;

   int powerOff(int cardType, byte[] uid) throws RemoteException;

   /**
    * The boolean crosses the wire as an int, 1 for true and 0 for false, and the service reads any
    * nonzero value as true.
    */
   int readBlock(int cardType, byte[] uid, int block, boolean flag, PosByteArray out) throws RemoteException;

   int readBlockData(int cardType, byte[] uid, int block, int count, PosByteArray out) throws RemoteException;

   /**
    * Same as readBlockData plus a trailing boolean flag, so the wire order is cardType, uid,
    * block, count, flag.
    */
   int readBlocks(int cardType, byte[] uid, int block, int count, boolean flag, PosByteArray out) throws RemoteException;

   int readInfo(int cardType, byte[] uid, PosByteArray out) throws RemoteException;

   int reset(int cardType, byte[] uid) throws RemoteException;

   int select(int cardType, byte[] uid) throws RemoteException;

   int transmit(int cardType, byte[] uid) throws RemoteException;

   /**
    * The payload array is sent after block. A null payload written by the proxy reaches the
    * service as null, because writeByteArray and createByteArray preserve null.
    */
   int writeBlock(int cardType, byte[] uid, int block, byte[] payload) throws RemoteException;

   int writeBlocks(int cardType, byte[] uid, int block, int count, byte[] payload) throws RemoteException;

   /**
    * Server-side base class. A service subclasses it and implements the methods, and onTransact
    * turns incoming parcels into those calls. The Proxy passes the TRANSACTION_ codes to
    * transact(); changing one of them sends a call to the wrong method.
    */
   abstract static class PosViccCardReaderStub extends Binder implements PosViccCardReader {
      /**
       * Interface token. The Proxy writes it and onTransact enforces it.
       */
      private static final String DESCRIPTOR = "com.pos.sdk.cardreader.IPosViccCardReaderImpl";
      /**
       * The codes are literal values 1 through 18, one per interface method with none repeated.
       * Code 1 equals IBinder.FIRST_CALL_TRANSACTION. A new method needs an unused code added to
       * both this switch and its proxy method.
       */
      static final int TRANSACTION_authenticate = 6;
      static final int TRANSACTION_close = 18;
      static final int TRANSACTION_config = 11;
      static final int TRANSACTION_getSerial = 17;
      static final int TRANSACTION_getStatus = 14;
      static final int TRANSACTION_inventory = 2;
      static final int TRANSACTION_lock = 13;
      static final int TRANSACTION_open = 1;
      static final int TRANSACTION_powerOff = 12;
      static final int TRANSACTION_readBlock = 4;
      static final int TRANSACTION_readBlockData = 16;
      static final int TRANSACTION_readBlocks = 7;
      static final int TRANSACTION_readInfo = 15;
      static final int TRANSACTION_reset = 10;
      static final int TRANSACTION_select = 9;
      static final int TRANSACTION_transmit = 3;
      static final int TRANSACTION_writeBlock = 5;
      static final int TRANSACTION_writeBlocks = 8;


      /**
       * attachInterface records this object under DESCRIPTOR, so queryLocalInterface in
       * asInterface finds it when the binder lives in the same process, and calls then skip parcel
       * marshalling entirely.
       */
      public PosViccCardReaderStub() {
         this.attachInterface(this, DESCRIPTOR);
      }

      /**
       * A null binder gives null. A binder whose local interface is a PosViccCardReader, meaning a
       * stub in this process, is returned as is. Any other binder is wrapped in a new proxy each
       * time, so two calls with the same binder give two distinct proxy objects sharing one
       * remote.
       */
      public static PosViccCardReader asInterface(IBinder binder) {
         if(binder == null) {
            return null;
         } else {
            IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
            return localInterface != null && localInterface instanceof PosViccCardReader?(PosViccCardReader)localInterface:new PosViccCardReaderStub.PosViccCardReaderProxy(binder);
         }
      }

      /**
       * The default lives in the proxy's static field and is shared by every proxy in the process.
       * The already-set check runs first, so once an implementation is set, any later call throws,
       * even with null or the same object. Before that, null returns false and leaves the field
       * unset. Example: setDefaultImpl(a) returns true, then setDefaultImpl(b) throws
       * IllegalStateException.
       */
      public static boolean setDefaultImpl(PosViccCardReader impl) {
         if(PosViccCardReaderStub.PosViccCardReaderProxy.defaultImpl != null) {
            throw new IllegalStateException("setDefaultImpl() called twice");
         } else if(impl != null) {
            PosViccCardReaderStub.PosViccCardReaderProxy.defaultImpl = impl;
            return true;
         } else {
            return false;
         }
      }

      /**
       * The stub is itself the Binder, so it returns this, and asInterface on that binder in the
       * same process gives this same object back.
       */
      public IBinder asBinder() {
         return this;
      }

      /**
       * Returns null until a setDefaultImpl call has succeeded. Each proxy method checks it only
       * after transact returns false.
       */
      public static PosViccCardReader getDefaultImpl() {
         return PosViccCardReaderStub.PosViccCardReaderProxy.defaultImpl;
      }

      /**
       * The framework's interface query gets a bare descriptor string. Every handled code first
       * checks the interface token, then reads arguments in the exact order its proxy method wrote
       * them, calls the subclass's method, and writes a no-exception header followed by the int
       * result. Calls with an out argument then append the marker 1 and the PosByteArray. Unknown
       * codes go to Binder.onTransact. Returning true tells the caller the code was handled, and
       * the proxy relies on that to skip its default fallback.
       */
      public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
         if(code != INTERFACE_TRANSACTION) {
            // These locals are shared across the cases and reassigned by each one. None carries a
            // value from one transaction to the next.
            PosByteArray out;
            int cardType;
            int block;
            int count;
            int value;
            int result;
            boolean flag;
            byte[] uid;
            byte[] payload;
            switch(code) {
            case TRANSACTION_open:
               // enforceInterface consumes the token the proxy wrote first and rejects the call if
               // it is not DESCRIPTOR. It must stay before every argument read, or those reads
               // would start at the token.
               data.enforceInterface(DESCRIPTOR);
               // readStrongBinder gives the service a reference to the caller's binder, or null if
               // the proxy wrote null.
               result = this.open(data.readStrongBinder());
               reply.writeNoException();
               reply.writeInt(result);
               return true;
            case TRANSACTION_inventory:
               data.enforceInterface(DESCRIPTOR);
               cardType = data.readInt();
               value = data.readInt();
               // The service fills a fresh PosByteArray, never the caller's object. The caller's
               // out receives these bytes only when the proxy reads the reply.
               out = new PosByteArray();
               result = this.inventory(cardType, value, out);
               reply.writeNoException();
               reply.writeInt(result);
               // Writes the presence marker. The proxy reads this int and calls readFromParcel
               // only when it is nonzero, so dropping it would make the proxy misread the parcel
               // data as the marker.
               reply.writeInt(1);
               // The flag marks this as a return value being written into a reply.
               out.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
               return true;
            case TRANSACTION_transmit:
               data.enforceInterface(DESCRIPTOR);
               cardType = data.readInt();
               // createByteArray reads the length-prefixed array that writeByteArray wrote, and it
               // returns null when the client passed a null uid.
               uid = data.createByteArray();
               result = this.transmit(cardType, uid);
               reply.writeNoException();
               reply.writeInt(result);
               return true;
            case TRANSACTION_readBlock:
               data.enforceInterface(DESCRIPTOR);
               cardType = data.readInt();
               uid = data.createByteArray();
               block = data.readInt();
               // Any nonzero int decodes as true. The proxy only ever writes 1 or 0.
               if(data.readInt() != 0) {
                  flag = true;
               } else {
                  flag = false;
               }

               // This case matches inventory except for its inputs: cardType, uid, block and flag
               // are read before the out buffer is created.
               out = new PosByteArray();
               result = this.readBlock(cardType, uid, block, flag, out);
               reply.writeNoException();
               reply.writeInt(result);
               reply.writeInt(1);
               out.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
               return true;
            case TRANSACTION_writeBlock:
               data.enforceInterface(DESCRIPTOR);
               cardType = data.readInt();
               uid = data.createByteArray();
               block = data.readInt();
               // The payload is read after block, matching the Proxy's write order of cardType, uid,
               // block, payload.
               payload = data.createByteArray();
               result = this.writeBlock(cardType, uid, block, payload);
               reply.writeNoException();
               reply.writeInt(result);
               return true;
            // Reads cardType, uid, value in the proxy's write order. Reordering these reads would
            // pass the token bytes' neighbours into the wrong parameters, with no error raised.
            case TRANSACTION_authenticate:
               data.enforceInterface(DESCRIPTOR);
               cardType = data.readInt();
               uid = data.createByteArray();
               value = data.readInt();
               result = this.authenticate(cardType, uid, value);
               reply.writeNoException();
               reply.writeInt(result);
               return true;
            // The order is cardType, uid, block, count, then the flag, so the flag read comes last
            // to match the proxy.
            case TRANSACTION_readBlocks:
               data.enforceInterface(DESCRIPTOR);
               cardType = data.readInt();
               uid = data.createByteArray();
               block = data.readInt();
               count = data.readInt();
               if(data.readInt() != 0) {
                  flag = true;
               } else {
                  flag = false;
               }

               out = new PosByteArray();
               result = this.readBlocks(cardType, uid, block, count, flag, out);
               reply.writeNoException();
               reply.writeInt(result);
               reply.writeInt(1);
               out.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
               return true;
            case TRANSACTION_writeBlocks:
               data.enforceInterface(DESCRIPTOR);
               cardType = data.readInt();
               uid = data.createByteArray();
               block = data.readInt();
               count = data.readInt();
               // For writeBlocks the order is cardType, uid, block, count, payload.
               payload = data.createByteArray();
               result = this.writeBlocks(cardType, uid, block, count, payload);
               reply.writeNoException();
               reply.writeInt(result);
               return true;
            case TRANSACTION_select:
               data.enforceInterface(DESCRIPTOR);
               // Java evaluates arguments left to right, so the inline reads still consume cardType
               // before uid.
               result = this.select(data.readInt(), data.createByteArray());
               reply.writeNoException();
               reply.writeInt(result);
               return true;
            // This uses the same inline left-to-right reads as select: cardType, then uid.
            case TRANSACTION_reset:
               data.enforceInterface(DESCRIPTOR);
               result = this.reset(data.readInt(), data.createByteArray());
               reply.writeNoException();
               reply.writeInt(result);
               return true;
            case TRANSACTION_config:
               data.enforceInterface(DESCRIPTOR);
               // Inline reads run left to right: cardType, uid, then value. This is the same order
               // config's Proxy writes.
               result = this.config(data.readInt(), data.createByteArray(), data.readInt());
               reply.writeNoException();
               reply.writeInt(result);
               return true;
            // This also reads cardType then uid inline, and it returns only the int result, with
            // no out buffer.
            case TRANSACTION_powerOff:
               data.enforceInterface(DESCRIPTOR);
               result = this.powerOff(data.readInt(), data.createByteArray());
               reply.writeNoException();
               reply.writeInt(result);
               return true;
            case TRANSACTION_lock:
               data.enforceInterface(DESCRIPTOR);
               // Same left-to-right reads as config: cardType, uid, value.
               result = this.lock(data.readInt(), data.createByteArray(), data.readInt());
               reply.writeNoException();
               reply.writeInt(result);
               return true;
            // Unlike select and reset, the arguments are read into locals first. The resulting
            // wire order, cardType then uid, is the same.
            case TRANSACTION_getStatus:
               data.enforceInterface(DESCRIPTOR);
               cardType = data.readInt();
               uid = data.createByteArray();
               result = this.getStatus(cardType, uid);
               reply.writeNoException();
               reply.writeInt(result);
               return true;
            // readInfo returns both the int and an out buffer, so the marker and parcelable follow
            // the result.
            case TRANSACTION_readInfo:
               data.enforceInterface(DESCRIPTOR);
               cardType = data.readInt();
               uid = data.createByteArray();
               out = new PosByteArray();
               result = this.readInfo(cardType, uid, out);
               reply.writeNoException();
               reply.writeInt(result);
               reply.writeInt(1);
               out.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
               return true;
            // This is like readBlocks without the flag: cardType, uid, block, count. It then
            // replies with the result, the marker and the out buffer.
            case TRANSACTION_readBlockData:
               data.enforceInterface(DESCRIPTOR);
               cardType = data.readInt();
               uid = data.createByteArray();
               block = data.readInt();
               count = data.readInt();
               out = new PosByteArray();
               result = this.readBlockData(cardType, uid, block, count, out);
               reply.writeNoException();
               reply.writeInt(result);
               reply.writeInt(1);
               out.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
               return true;
            // This has the same layout as readInfo: it reads cardType and uid and replies with the
            // result, the marker and the filled out buffer.
            case TRANSACTION_getSerial:
               data.enforceInterface(DESCRIPTOR);
               cardType = data.readInt();
               uid = data.createByteArray();
               out = new PosByteArray();
               result = this.getSerial(cardType, uid, out);
               reply.writeNoException();
               reply.writeInt(result);
               reply.writeInt(1);
               out.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
               return true;
            // This mirrors open: it reads one strong binder and replies with the int result.
            case TRANSACTION_close:
               data.enforceInterface(DESCRIPTOR);
               result = this.close(data.readStrongBinder());
               reply.writeNoException();
               reply.writeInt(result);
               return true;
            default:
               // Unknown codes fall to Binder.onTransact, which handles the framework's own
               // transaction codes and returns false for others. A false return makes the calling
               // proxy try the default implementation.
               return super.onTransact(code, data, reply, flags);
            }
         } else {
            // This answers the framework's descriptor query with just the string, without
            // enforceInterface or a no-exception header. It is the layout that query's reader
            // expects.
            reply.writeString(DESCRIPTOR);
            return true;
         }
      }

      private static class PosViccCardReaderProxy implements PosViccCardReader {
         /**
          * This static field is shared by all proxies and is assigned only through setDefaultImpl.
          * Proxy methods call it directly with the caller's own arguments, including the caller's
          * out object.
          */
         public static PosViccCardReader defaultImpl;
         /**
          * The remote binder that asInterface wrapped. It is fixed at construction and returned by
          * asBinder.
          */
         private IBinder mRemote;


         PosViccCardReaderProxy(IBinder remote) {
            this.mRemote = remote;
         }

         /**
          * Returns the wrapped remote binder, not this proxy, so passing it to asInterface again
          * yields another proxy over the same remote.
          */
         public IBinder asBinder() {
            return this.mRemote;
         }

         public int authenticate(int cardType, byte[] uid, int value) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            int result;
            try {
               // The token must be written first, because the stub's enforceInterface reads it
               // before any argument.
               data.writeInterfaceToken(DESCRIPTOR);
               data.writeInt(cardType);
               data.writeByteArray(uid);
               data.writeInt(value);
               // Flags 0 makes this a two-way call that blocks until the service has written its
               // reply.
               boolean sent = this.mRemote.transact(TRANSACTION_authenticate, data, reply, 0);
               // The default implementation runs only when transact returns false and a default is
               // set. If no default is set, execution falls through to reading the reply.
               if(!sent && PosViccCardReader.PosViccCardReaderStub.getDefaultImpl() != null) {
                  result = PosViccCardReader.PosViccCardReaderStub.getDefaultImpl().authenticate(cardType, uid, value);
                  return result;
               }

               // readException rethrows an exception the service recorded in the reply. After
               // writeNoException it just consumes the header, and the next readInt is the result.
               reply.readException();
               result = reply.readInt();
            } finally {
               // The parcels are recycled back to their pool in finally, so they are never touched
               // after this point, including on the early fallback return.
               reply.recycle();
               data.recycle();
            }

            return result;
         }

         public int close(IBinder binder) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            int result;
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               // writeStrongBinder sends a reference to the caller's binder, and the stub reads it
               // with readStrongBinder.
               data.writeStrongBinder(binder);
               boolean sent = this.mRemote.transact(TRANSACTION_close, data, reply, 0);
               if(!sent && PosViccCardReader.PosViccCardReaderStub.getDefaultImpl() != null) {
                  result = PosViccCardReader.PosViccCardReaderStub.getDefaultImpl().close(binder);
                  return result;
               }

               reply.readException();
               result = reply.readInt();
            } finally {
               reply.recycle();
               data.recycle();
            }

            return result;
         }

         public int config(int cardType, byte[] uid, int value) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            int result;
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               data.writeInt(cardType);
               data.writeByteArray(uid);
               // This uses the same three-field layout as authenticate and lock; only the
               // transaction code distinguishes them.
               data.writeInt(value);
               boolean sent = this.mRemote.transact(TRANSACTION_config, data, reply, 0);
               if(!sent && PosViccCardReader.PosViccCardReaderStub.getDefaultImpl() != null) {
                  result = PosViccCardReader.PosViccCardReaderStub.getDefaultImpl().config(cardType, uid, value);
                  return result;
               }

               reply.readException();
               result = reply.readInt();
            } finally {
               reply.recycle();
               data.recycle();
            }

            return result;
         }

         /**
          * This returns the same text as DESCRIPTOR, written as a literal, so both must change
          * together. It is not part of the interface and is called only through this concrete
          * class.
          */
         public String getInterfaceDescriptor() {
            return "com.pos.sdk.cardreader.IPosViccCardReaderImpl";
         }

         public int getSerial(int cardType, byte[] uid, PosByteArray out) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            int result;
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               data.writeInt(cardType);
               data.writeByteArray(uid);
               boolean sent = this.mRemote.transact(TRANSACTION_getSerial, data, reply, 0);
               if(!sent && PosViccCardReader.PosViccCardReaderStub.getDefaultImpl() != null) {
                  result = PosViccCardReader.PosViccCardReaderStub.getDefaultImpl().getSerial(cardType, uid, out);
                  return result;
               }

               reply.readException();
               result = reply.readInt();
               // This reads the presence marker that the stub writes as 1. If a service wrote 0,
               // out would be left as the caller passed it.
               if(reply.readInt() != 0) {
                  // Fills the caller's out object from the reply parcel, after the result int has
                  // already been consumed.
                  out.readFromParcel(reply);
               }
            } finally {
               reply.recycle();
               data.recycle();
            }

            return result;
         }

         public int getStatus(int cardType, byte[] uid) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            int result;
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               data.writeInt(cardType);
               // getStatus returns only the int, so nothing follows it in the reply.
               data.writeByteArray(uid);
               boolean sent = this.mRemote.transact(TRANSACTION_getStatus, data, reply, 0);
               if(!sent && PosViccCardReader.PosViccCardReaderStub.getDefaultImpl() != null) {
                  result = PosViccCardReader.PosViccCardReaderStub.getDefaultImpl().getStatus(cardType, uid);
                  return result;
               }

               reply.readException();
               result = reply.readInt();
            } finally {
               reply.recycle();
               data.recycle();
            }

            return result;
         }

         public int inventory(int cardType, int value, PosByteArray out) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            int result;
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               data.writeInt(cardType);
               // inventory sends no uid. Its wire order is cardType then value, which differs from the
               // other calls.
               data.writeInt(value);
               boolean sent = this.mRemote.transact(TRANSACTION_inventory, data, reply, 0);
               if(!sent && PosViccCardReader.PosViccCardReaderStub.getDefaultImpl() != null) {
                  result = PosViccCardReader.PosViccCardReaderStub.getDefaultImpl().inventory(cardType, value, out);
                  return result;
               }

               reply.readException();
               result = reply.readInt();
               // inventory's result is returned through the marker and out in the same way as
               // getSerial.
               if(reply.readInt() != 0) {
                  out.readFromParcel(reply);
               }
            } finally {
               reply.recycle();
               data.recycle();
            }

            return result;
         }

         public int lock(int cardType, byte[] uid, int value) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            int result;
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               data.writeInt(cardType);
               data.writeByteArray(uid);
               // The value goes after the uid, matching the stub's inline read of cardType, uid,
               // value.
               data.writeInt(value);
               boolean sent = this.mRemote.transact(TRANSACTION_lock, data, reply, 0);
               if(!sent && PosViccCardReader.PosViccCardReaderStub.getDefaultImpl() != null) {
                  result = PosViccCardReader.PosViccCardReaderStub.getDefaultImpl().lock(cardType, uid, value);
                  return result;
               }

               reply.readException();
               result = reply.readInt();
            } finally {
               reply.recycle();
               data.recycle();
            }

            return result;
         }

         public int open(IBinder binder) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            int result;
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               // This is the same single-binder layout as close, sent under a different
               // transaction code.
               data.writeStrongBinder(binder);
               boolean sent = this.mRemote.transact(TRANSACTION_open, data, reply, 0);
               if(!sent && PosViccCardReader.PosViccCardReaderStub.getDefaultImpl() != null) {
                  result = PosViccCardReader.PosViccCardReaderStub.getDefaultImpl().open(binder);
                  return result;
               }

               reply.readException();
               result = reply.readInt();
            } finally {
               reply.recycle();
               data.recycle();
            }

            return result;
         }

         public int powerOff(int cardType, byte[] uid) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            int result;
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               data.writeInt(cardType);
               // powerOff uses the same two-field layout as select, reset, transmit and getStatus.
               data.writeByteArray(uid);
               boolean sent = this.mRemote.transact(TRANSACTION_powerOff, data, reply, 0);
               if(!sent && PosViccCardReader.PosViccCardReaderStub.getDefaultImpl() != null) {
                  result = PosViccCardReader.PosViccCardReaderStub.getDefaultImpl().powerOff(cardType, uid);
                  return result;
               }

               reply.readException();
               result = reply.readInt();
            } finally {
               reply.recycle();
               data.recycle();
            }

            return result;
         }

         public int readBlock(int cardType, byte[] uid, int block, boolean flag, PosByteArray out) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            // This byte 0 is widened to int for the false case. Example: flag true writes 1, flag
            // false writes 0, and the stub turns 1 back into true.
            byte falseValue = 0;

            int result;
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               data.writeInt(cardType);
               data.writeByteArray(uid);
               data.writeInt(block);
               int flagValue;
               if(flag) {
                  flagValue = 1;
               } else {
                  flagValue = falseValue;
               }

               // The flag int goes last, after block, matching the stub's read order for
               // readBlock.
               data.writeInt(flagValue);
               boolean sent = this.mRemote.transact(TRANSACTION_readBlock, data, reply, 0);
               if(!sent && PosViccCardReader.PosViccCardReaderStub.getDefaultImpl() != null) {
                  result = PosViccCardReader.PosViccCardReaderStub.getDefaultImpl().readBlock(cardType, uid, block, flag, out);
                  return result;
               }

               reply.readException();
               result = reply.readInt();
               if(reply.readInt() != 0) {
                  out.readFromParcel(reply);
               }
            } finally {
               reply.recycle();
               data.recycle();
            }

            return result;
         }

         public int readBlockData(int cardType, byte[] uid, int block, int count, PosByteArray out) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            int result;
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               data.writeInt(cardType);
               data.writeByteArray(uid);
               data.writeInt(block);
               // The count is written after block. readBlockData has no flag, so its data ends
               // here.
               data.writeInt(count);
               boolean sent = this.mRemote.transact(TRANSACTION_readBlockData, data, reply, 0);
               if(!sent && PosViccCardReader.PosViccCardReaderStub.getDefaultImpl() != null) {
                  result = PosViccCardReader.PosViccCardReaderStub.getDefaultImpl().readBlockData(cardType, uid, block, count, out);
                  return result;
               }

               reply.readException();
               result = reply.readInt();
               if(reply.readInt() != 0) {
                  out.readFromParcel(reply);
               }
            } finally {
               reply.recycle();
               data.recycle();
            }

            return result;
         }

         public int readBlocks(int cardType, byte[] uid, int block, int count, boolean flag, PosByteArray out) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            // This plays the same role as in readBlock: the false case is written as int 0.
            byte falseValue = 0;

            int result;
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               data.writeInt(cardType);
               data.writeByteArray(uid);
               data.writeInt(block);
               data.writeInt(count);
               int flagValue;
               if(flag) {
                  flagValue = 1;
               } else {
                  flagValue = falseValue;
               }

               // The flag is written after count, so the wire order is cardType, uid, block,
               // count, flag.
               data.writeInt(flagValue);
               boolean sent = this.mRemote.transact(TRANSACTION_readBlocks, data, reply, 0);
               if(!sent && PosViccCardReader.PosViccCardReaderStub.getDefaultImpl() != null) {
                  result = PosViccCardReader.PosViccCardReaderStub.getDefaultImpl().readBlocks(cardType, uid, block, count, flag, out);
                  return result;
               }

               reply.readException();
               result = reply.readInt();
               if(reply.readInt() != 0) {
                  out.readFromParcel(reply);
               }
            } finally {
               reply.recycle();
               data.recycle();
            }

            return result;
         }

         public int readInfo(int cardType, byte[] uid, PosByteArray out) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            int result;
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               data.writeInt(cardType);
               data.writeByteArray(uid);
               boolean sent = this.mRemote.transact(TRANSACTION_readInfo, data, reply, 0);
               if(!sent && PosViccCardReader.PosViccCardReaderStub.getDefaultImpl() != null) {
                  result = PosViccCardReader.PosViccCardReaderStub.getDefaultImpl().readInfo(cardType, uid, out);
                  return result;
               }

               reply.readException();
               result = reply.readInt();
               // This follows the same marker-then-readFromParcel pattern as getSerial and
               // inventory.
               if(reply.readInt() != 0) {
                  out.readFromParcel(reply);
               }
            } finally {
               reply.recycle();
               data.recycle();
            }

            return result;
         }

         public int reset(int cardType, byte[] uid) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            int result;
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               data.writeInt(cardType);
               // This is the same two-field layout as select, and the reply holds only the int.
               data.writeByteArray(uid);
               boolean sent = this.mRemote.transact(TRANSACTION_reset, data, reply, 0);
               if(!sent && PosViccCardReader.PosViccCardReaderStub.getDefaultImpl() != null) {
                  result = PosViccCardReader.PosViccCardReaderStub.getDefaultImpl().reset(cardType, uid);
                  return result;
               }

               reply.readException();
               result = reply.readInt();
            } finally {
               reply.recycle();
               data.recycle();
            }

            return result;
         }

         public int select(int cardType, byte[] uid) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            int result;
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               data.writeInt(cardType);
               // The uid may be null and still arrives as null on the service.
               data.writeByteArray(uid);
               boolean sent = this.mRemote.transact(TRANSACTION_select, data, reply, 0);
               if(!sent && PosViccCardReader.PosViccCardReaderStub.getDefaultImpl() != null) {
                  result = PosViccCardReader.PosViccCardReaderStub.getDefaultImpl().select(cardType, uid);
                  return result;
               }

               reply.readException();
               result = reply.readInt();
            } finally {
               reply.recycle();
               data.recycle();
            }

            return result;
         }

         public int transmit(int cardType, byte[] uid) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            int result;
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               data.writeInt(cardType);
               // Only cardType and uid are sent, and the reply carries just the int result.
               data.writeByteArray(uid);
               boolean sent = this.mRemote.transact(TRANSACTION_transmit, data, reply, 0);
               if(!sent && PosViccCardReader.PosViccCardReaderStub.getDefaultImpl() != null) {
                  result = PosViccCardReader.PosViccCardReaderStub.getDefaultImpl().transmit(cardType, uid);
                  return result;
               }

               reply.readException();
               result = reply.readInt();
            } finally {
               reply.recycle();
               data.recycle();
            }

            return result;
         }

         public int writeBlock(int cardType, byte[] uid, int block, byte[] payload) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            int result;
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               data.writeInt(cardType);
               data.writeByteArray(uid);
               data.writeInt(block);
               // The payload is written last, after block, matching the stub's read order for
               // writeBlock.
               data.writeByteArray(payload);
               boolean sent = this.mRemote.transact(TRANSACTION_writeBlock, data, reply, 0);
               if(!sent && PosViccCardReader.PosViccCardReaderStub.getDefaultImpl() != null) {
                  result = PosViccCardReader.PosViccCardReaderStub.getDefaultImpl().writeBlock(cardType, uid, block, payload);
                  return result;
               }

               reply.readException();
               result = reply.readInt();
            } finally {
               reply.recycle();
               data.recycle();
            }

            return result;
         }

         public int writeBlocks(int cardType, byte[] uid, int block, int count, byte[] payload) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            int result;
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               data.writeInt(cardType);
               data.writeByteArray(uid);
               data.writeInt(block);
               // The count precedes the payload, matching the stub's read order cardType, uid,
               // block, count, payload.
               data.writeInt(count);
               data.writeByteArray(payload);
               boolean sent = this.mRemote.transact(TRANSACTION_writeBlocks, data, reply, 0);
               if(!sent && PosViccCardReader.PosViccCardReaderStub.getDefaultImpl() != null) {
                  result = PosViccCardReader.PosViccCardReaderStub.getDefaultImpl().writeBlocks(cardType, uid, block, count, payload);
                  return result;
               }

               reply.readException();
               result = reply.readInt();
            } finally {
               reply.recycle();
               data.recycle();
            }

            return result;
         }
      }
   }

   /**
    * An implementation that does nothing: every method returns 0 and ignores its arguments,
    * leaving any out object untouched. asBinder returns null, so it has no Binder of its own. It
    * can still be installed with setDefaultImpl, because proxies call the default directly.
    */
   class NoOpPosViccCardReader implements PosViccCardReader {
      public IBinder asBinder() {
         return null;
      }

      public int authenticate(int cardType, byte[] uid, int value) throws RemoteException {
         return 0;
      }

      public int close(IBinder binder) throws RemoteException {
         return 0;
      }

      public int config(int cardType, byte[] uid, int value) throws RemoteException {
         return 0;
      }

      /**
       * This returns 0 without writing to out, so a caller sees whatever out held before the call.
       */
      public int getSerial(int cardType, byte[] uid, PosByteArray out) throws RemoteException {
         return 0;
      }

      public int getStatus(int cardType, byte[] uid) throws RemoteException {
         return 0;
      }

      public int inventory(int cardType, int value, PosByteArray out) throws RemoteException {
         return 0;
      }

      public int lock(int cardType, byte[] uid, int value) throws RemoteException {
         return 0;
      }

      /**
       * This returns 0 and keeps no reference to the binder it is given, so a later close has
       * nothing to undo.
       */
      public int open(IBinder binder) throws RemoteException {
         return 0;
      }

      public int powerOff(int cardType, byte[] uid) throws RemoteException {
         return 0;
      }

      /**
       * This returns 0 without reading the card or writing to out, whatever the block number and
       * flag.
       */
      public int readBlock(int cardType, byte[] uid, int block, boolean flag, PosByteArray out) throws RemoteException {
         return 0;
      }

      public int readBlockData(int cardType, byte[] uid, int block, int count, PosByteArray out) throws RemoteException {
         return 0;
      }

      public int readBlocks(int cardType, byte[] uid, int block, int count, boolean flag, PosByteArray out) throws RemoteException {
         return 0;
      }

      public int readInfo(int cardType, byte[] uid, PosByteArray out) throws RemoteException {
         return 0;
      }

      public int reset(int cardType, byte[] uid) throws RemoteException {
         return 0;
      }

      public int select(int cardType, byte[] uid) throws RemoteException {
         return 0;
      }

      public int transmit(int cardType, byte[] uid) throws RemoteException {
         return 0;
      }

      /**
       * This returns 0 without storing the payload, so a later read through this object returns
       * nothing written here.
       */
      public int writeBlock(int cardType, byte[] uid, int block, byte[] payload) throws RemoteException {
         return 0;
      }

      public int writeBlocks(int cardType, byte[] uid, int block, int count, byte[] payload) throws RemoteException {
         return 0;
      }
   }
}
