package com.galvoro.smartpos.deviceservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * A service's binder as a client in another process holds it: it has no local interface, so
 * asInterface gives the Proxy and each call goes through Parcels to the service's onTransact.
 */
public final class OtherProcess extends Binder {
    private final IBinder service;

    public OtherProcess(IBinder service) {
        this.service = service;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        return service.transact(code, data, reply, flags);
    }
}
