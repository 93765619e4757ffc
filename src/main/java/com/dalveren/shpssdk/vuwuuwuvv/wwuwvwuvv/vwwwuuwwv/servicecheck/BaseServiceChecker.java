/*
 * Implements a blocking query to a bound Android service. query2 checks availability, binds with
 * the intent from buildIntent, waits for the binder, sends one transaction and reports the
 * returned string to a ProviderCallback. Subclasses change the behaviour through the overridable
 * hooks buildIntent, isAvailable, createRequestParcel, createDataParcel and getVersion. These
 * supply the target, the gate, the outgoing and reply parcels, and the transaction code.
 * BlockingServiceConnection carries the binder from the binding callback to the waiting thread,
 * and RemoteStringCaller performs the transact call and recycles both parcels.
 */
package com.dalveren.shpssdk.vuwuuwuvv.wwuwvwuvv.vwwwuuwwv.servicecheck;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.text.TextUtils;

import com.dalveren.shpssdk.util.device.provider.ProviderCallback;
import com.dalveren.shpssdk.util.device.provider.SdkProvider;
import com.dalveren.shpssdk.codec.HexXorCodec;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class BaseServiceChecker implements SdkProvider {

    public Context context;

    public BaseServiceChecker(Context context) {
        this.context = context;
    }

    public Intent buildIntent() {
        return new Intent();
    }

    @Override
    public boolean isAvailable() {
        // Returning false means the base class by itself never binds, so query2 reports
        // onError(false, null) unless a subclass overrides this.
        return false;
    }

    public Parcel createRequestParcel() {
        return Parcel.obtain();
    }

    public Parcel createDataParcel() {
        return Parcel.obtain();
    }

    /**
     * This value is passed to IBinder.transact as the transaction code. Two subclasses in this
     * package return 3 instead.
     */
    public int getVersion() {
        return 1;
    }

    @Override
    public void fetch(ProviderCallback callback) {
        query2(callback);
    }

    // Binds the remote service, runs one transaction and reads back a string result
    @Override
    public void query2(ProviderCallback callback) {
        if (callback == null || context == null) {
            return;
        }
        if (!isAvailable()) {
            callback.onError(false, null);
            return;
        }

        BlockingServiceConnection conn = new BlockingServiceConnection();
        try {
            boolean bindService = context.bindService(buildIntent(), conn, Context.BIND_AUTO_CREATE);
            // Even when bindService returns false, the Android binding contract still requires
            // unbindService on the same connection, so it is released before the error is
            // reported.
            if (!bindService) {
                context.unbindService(conn);
                callback.onError(true, HexXorCodec.decrypt("151C1B125510171C1A", "wuuvuvvuv"));
                return;
            }

            try {
                // waitForBinder blocks, up to a bounded wait, until onServiceConnected runs. That
                // callback arrives on the main thread, so query2 must not run there.
                final RemoteStringCaller caller = new RemoteStringCaller(conn.waitForBinder(), createRequestParcel(), createDataParcel(), getVersion());
                String result = caller.transactForString();

                if (TextUtils.isEmpty(result)) {
                    callback.onError(true, HexXorCodec.decrypt("101A05010F", "uwuuvvwvu"));
                } else {
                    callback.onSuccess(result);
                }
            } finally {
                // Unbinding in finally releases the service whether the transaction returned a
                // string, returned empty or threw.
                context.unbindService(conn);
            }

        } catch (Throwable e) {
            // Any failure, including a bind timeout or an exception rethrown from the reply by
            // readException, becomes onError(true, message).
            callback.onError(true, e.toString());
        }

    }

    public static final class RemoteStringCaller implements IInterface {
        private final IBinder binder;
        private final Parcel data;
        private final Parcel reply;
        private final int code;

        public RemoteStringCaller(IBinder binder, Parcel request, Parcel reply, int code) {
            this.binder = binder;
            this.data = request;
            this.reply = reply;
            this.code = code;
        }

        @Override
        public IBinder asBinder() {
            return binder;
        }

        // Both parcels are recycled after the call
        public String transactForString() throws RemoteException {
            if (this.data == null || this.reply == null) {
                return null;
            }

            try {
                binder.transact(code, data, reply, 0);
                // readException rethrows an exception the remote method wrote into the reply, so a
                // failed remote call never reaches readString.
                reply.readException();
                String result = reply.readString();
                return result;
            } finally {
                reply.recycle();
                data.recycle();
            }
        }
    }

    // Hands the connected binder to the waiting caller; usable only once
    public static final class BlockingServiceConnection implements ServiceConnection {
        /**
         * The first waitForBinder call sets this flag, and any later call throws
         * IllegalStateException, so each connection object serves one query.
         */
        public boolean bound = false;
        /**
         * Capacity one holds the single binder from onServiceConnected until waitForBinder takes
         * it.
         */
        private final LinkedBlockingQueue<IBinder> queue = new LinkedBlockingQueue<>(1);
        private static final long BIND_WAIT_SECONDS = 10;

        private BlockingServiceConnection() {
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                this.queue.put(service);
            } catch (InterruptedException e) {
            }

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

        public IBinder waitForBinder() throws InterruptedException {
            if (bound) {
                throw new IllegalStateException();
            } else {
                this.bound = true;
                // The wait lasts at most 10 seconds. A null from poll means onServiceConnected did
                // not run in time, and the resulting exception reaches query2's catch.
                IBinder binder = this.queue.poll(BIND_WAIT_SECONDS, TimeUnit.SECONDS);
                if (binder == null) {
                    throw new IllegalStateException("service not connected");
                }
                return binder;
            }
        }
    }

}
