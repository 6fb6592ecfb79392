package testing;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import java.lang.reflect.Field;

/**
 * A binder that stands for a service in another process: it hides the local interface, so an
 * AIDL asInterface builds its Proxy, and forwards every transaction to the service's Stub (or
 * answers none, as a service that does not know the call).
 */
public class RemoteBinder extends Binder {
    private final IBinder service;

    private RemoteBinder(IBinder service) {
        // No attachInterface is called, so queryLocalInterface gives null and asInterface builds a
        // Proxy instead of using the Stub directly.
        this.service = service;
    }

    public static IBinder of(IBinder stub) {
        return new RemoteBinder(stub);
    }

    public static IBinder answeringNothing() {
        return new RemoteBinder(null);
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // With no service this answers false, the same as a service that does not know the
        // transaction code.
        return service != null && service.transact(code, data, reply, flags);
    }

    /** Clears a Proxy's static default implementation, which outlives a test in Robolectric's sandbox. */
    public static void clearDefaultImpl(Class<?> owner) throws ReflectiveOperationException {
        // Only nested classes of the owner are searched, so the owner must be the class that
        // declares the Proxy.
        for (Class<?> nested : owner.getDeclaredClasses()) {
            for (Field field : nested.getDeclaredFields()) {
                if (field.getName().equals("sDefaultImpl")) {
                    field.setAccessible(true);
                    // The field is static, so the receiver is null.
                    field.set(null, null);
                }
            }
        }
    }
}
