/*
 * Defines a Binder interface with one call, fetchPage, that takes a page index and returns a
 * ResultParcel or null. asInterface returns the local object when the binder lives in this
 * process, and otherwise wraps the binder in RemoteServiceProxy. The proxy writes the interface
 * token and the index, sends transaction 1, and reads back an exception marker, a presence flag
 * and the parcel. The stub's onTransact reads and writes the same fields in the same order. A
 * static default implementation, which can be set once, serves calls that the remote side does not
 * handle.
 */
package com.dalveren.shpssdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.dalveren.shpssdk.codec.HexXorCodec;

public interface RemoteService extends IInterface {
    ResultParcel fetchPage(int index) throws RemoteException;

    abstract class RemoteServiceStub extends Binder implements RemoteService {
        /**
         * Descriptor used by asInterface for the local lookup, by enforceInterface to check
         * incoming tokens, and as the reply to the interface query, so the strings decoded in the
         * constructor and in the proxy must produce this same text.
         */
        private static final String DESCRIPTOR = HexXorCodec.decrypt("141A1B58061E180710125B051E050504131E590300000303010002", "wuvvuvwwu");
        public static final int TRANSACTION_fetchPage = 1;

        public RemoteServiceStub() {
            attachInterface(this, HexXorCodec.decrypt("15181A58041E1906101359041E070505121E580101000103000102", "vwwvwvvvu"));
        }

        public static RemoteService getDefaultImpl() {
            return RemoteServiceProxy.sDefaultImpl;
        }

        /**
         * Write-once: a second call throws IllegalStateException even when given null, a first
         * call with null returns false and stores nothing, and a first call with a non-null value
         * stores it and returns true.
         */
        public static boolean setDefaultImpl(RemoteService impl) {
            if (RemoteServiceProxy.sDefaultImpl != null) {
                throw new IllegalStateException(HexXorCodec.decrypt("05100132121016021B023C18061B5E5E571417191913135603001E1510", "vuuvwvwww"));
            } else if (impl != null) {
                RemoteServiceProxy.sDefaultImpl = impl;
                return true;
            } else {
                return false;
            }
        }

        public static RemoteService asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface localInterface = iBinder.queryLocalInterface(DESCRIPTOR);

            if (localInterface != null && (localInterface instanceof RemoteService)) {
                return (RemoteService) localInterface;
            } else {
                return new RemoteServiceProxy(iBinder);
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel parcel, Parcel reply, int flags) throws RemoteException {
            String descriptor = DESCRIPTOR;
            if (code != 1) {
                // INTERFACE_TRANSACTION: answer with the interface descriptor
                if (code != 1598968902) {
                    return super.onTransact(code, parcel, reply, flags);
                }
                reply.writeString(descriptor);
                return true;
            } else {
                // Throws SecurityException when the caller's token differs from DESCRIPTOR, before
                // any argument is read.
                parcel.enforceInterface(descriptor);
                ResultParcel result = fetchPage(parcel.readInt());
                // The exception marker, then a 1 or 0 presence flag, then the parcel; the proxy
                // reads them in exactly this order.
                reply.writeNoException();
                if (result != null) {
                    reply.writeInt(1);
                    // Flag 1 is Parcelable.PARCELABLE_WRITE_RETURN_VALUE, which marks the object
                    // as a return value.
                    result.writeToParcel(reply, 1);
                } else {
                    reply.writeInt(0);
                }
                return true;
            }
        }

        public static class RemoteServiceProxy implements RemoteService {
            public static RemoteService sDefaultImpl;
            private IBinder mRemote;

            public RemoteServiceProxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceName() {
                return HexXorCodec.decrypt("15191A59061E1A06131358041F050506121D580001010303030101", "vvwwuvuvv");
            }

            @Override
            public ResultParcel fetchPage(int index) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(HexXorCodec.decrypt("161A1B59061D1A0712105B051F050606131C5B0300010300030000", "uuvwuuuww"));
                    data.writeInt(index);

                    // transact returns false when the remote side did not handle the code; only
                    // then, and only if a default implementation is set, is the call served
                    // locally.
                    if (!this.mRemote.transact(1, data, reply, 0) && RemoteServiceStub.getDefaultImpl() != null) {
                        return RemoteServiceStub.getDefaultImpl().fetchPage(index);
                    }

                    reply.readException();
                    return reply.readInt() != 0 ? ResultParcel.CREATOR.createFromParcel(reply) : null;
                } finally {
                    // Both parcels go back to the pool even when transact or the reads throw.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    class RemoteServiceDefault implements RemoteService {
        @Override
        public ResultParcel fetchPage(int index) {
            return null;
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
