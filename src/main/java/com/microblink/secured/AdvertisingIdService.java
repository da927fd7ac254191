/*
 * Defines a Binder interface for a remote advertising-ID service, identified by a fixed descriptor
 * string, with a client and a server side. Stub.asInterface gives callers an AdvertisingIdService:
 * the local object when the binder returns one for the descriptor, otherwise a Proxy around the
 * IBinder. Each Proxy method writes the interface token and its arguments into a Parcel and sends
 * them under a transaction code. Stub.onTransact reads them back by that code, calls the matching
 * abstract method and writes the reply. Codes 1 to 4 map to getId, isLimitAdTrackingEnabled,
 * lookupValue and setOptOut, so both sides must keep the same codes and argument order.
 */
package com.microblink.secured;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface AdvertisingIdService extends IInterface {
    public abstract static class Stub extends Binder implements AdvertisingIdService {

        /**
         * Returns null when given a null binder; otherwise it never returns null.
         */
        public static AdvertisingIdService asInterface(IBinder binder) {
            AdvertisingIdService service = null;
            if(binder != null) {
                // A non-null local interface means the service is an object in this process, so
                // calls skip Parcel marshalling entirely.
                IInterface local = binder.queryLocalInterface("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                if((local != null) && ((local instanceof AdvertisingIdService))) {
                    service = ((AdvertisingIdService)local);
                }
                else {
                    service = new Proxy(binder);
                }
            }

            return service;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // The codes here must match the ones each Proxy method passes to transact.
            switch(code) {
                case 1: {
                    // Checks the token that the Proxy wrote with writeInterfaceToken; a mismatch
                    // throws SecurityException before any argument is read.
                    data.enforceInterface("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                    String id = this.getId();
                    reply.writeNoException();
                    reply.writeString(id);
                    return true;
                }
                case 2: {
                    data.enforceInterface("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                    // Booleans travel as ints: any nonzero value reads as true, and the Proxy
                    // writes 1 or 0.
                    boolean enabled = this.isLimitAdTrackingEnabled(data.readInt() != 0);
                    reply.writeNoException();
                    reply.writeInt(enabled ? 1 : 0);
                    return true;
                }
                case 3: {
                    data.enforceInterface("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                    String value = this.lookupValue(data.readString());
                    reply.writeNoException();
                    reply.writeString(value);
                    return true;
                }
                case 4: {
                    data.enforceInterface("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                    // The name is read before the flag, which is the order Proxy.setOptOut writes
                    // them.
                    String name = data.readString();
                    this.setOptOut(name, data.readInt() != 0);
                    reply.writeNoException();
                    return true;
                }
                // interface descriptor query
                case 1598968902: {
                    // Unlike the other cases, no exception header is written, so the reply holds
                    // only the descriptor string.
                    reply.writeString("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                    return true;
                }
            }

            // Unknown codes go to the Binder default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements AdvertisingIdService {
            Proxy(IBinder remote) {
                super();
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public String getId() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                    // Flags 0 makes the call blocking: transact returns only after the remote side
                    // has filled the reply.
                    this.remote.transact(1, data, reply, 0);
                    // Rethrows any exception the remote side recorded with writeNoException's
                    // counterpart; this must run before the result is read, because the header
                    // comes first in the reply.
                    reply.readException();
                    return reply.readString();
                }
                finally {
                    // Recycling in finally returns both parcels to the pool even when transact or
                    // readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isLimitAdTrackingEnabled(boolean enabled) throws RemoteException {
                // The result starts as true and only a reply value of 0 turns it false, mirroring
                // the 1/0 encoding in onTransact.
                boolean result = true;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                    data.writeInt(enabled ? 1 : 0);
                    this.remote.transact(2, data, reply, 0);
                    reply.readException();
                    if(reply.readInt() == 0) {
                        result = false;
                    }

                    return result;
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String lookupValue(String key) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                    data.writeString(key);
                    this.remote.transact(3, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setOptOut(String name, boolean optOut) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                    data.writeString(name);
                    data.writeInt(optOut ? 1 : 0);
                    this.remote.transact(4, data, reply, 0);
                    reply.readException();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            private IBinder remote;
        }

    }

    public abstract void setOptOut(String name, boolean optOut) throws RemoteException;


    public abstract String getId() throws RemoteException;

    public abstract String lookupValue(String key) throws RemoteException;

    /**
     * The boolean argument is sent to the service as-is; its meaning is defined by the
     * implementation on the other side.
     */
    public abstract boolean isLimitAdTrackingEnabled(boolean enabled) throws RemoteException;
}
