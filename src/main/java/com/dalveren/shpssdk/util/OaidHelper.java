/*
 * Reads a device advertising identifier in two ways: through a bound system service queried with
 * hand-built binder transactions, and through Google Play services' AdvertisingIdClient. It can
 * also report whether Play services is available. fetchOaidFromService first checks that a package
 * is installed. It then binds a service and waits for the binder through OaidServiceConnection's
 * one-slot queue. Finally it calls OaidServiceProxy.getOaid on that binder. Every failure is
 * caught, logged and turned into an empty result.
 */
package com.dalveren.shpssdk.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Pair;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GoogleApiAvailability;
import com.dalveren.shpssdk.codec.HexXorCodec;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class OaidHelper {

    public static String fetchOaidFromService(Context context) {
        try {
            // The returned PackageInfo is discarded, so the call only checks that the package
            // exists. A missing package throws NameNotFoundException, which lands in the catch and
            // the method returns "".
            context
                    .getPackageManager()
                    .getPackageInfo(
                            HexXorCodec.decrypt(
                                    "14181B5916191105181E1358011219111E1910",
                                    "wwvwwwuww"),
                            0);
            OaidServiceConnection connection = new OaidServiceConnection();
            Intent intent =
                    new Intent(
                            HexXorCodec.decrypt(
                                    "1519185812191A101A1358141811041A1E12581118055B171104581F121018011F131E130458061307001C1413582521372722",
                                    "vvuvuvuwv"));
            // Setting a package makes the intent explicit, which bindService requires for service
            // intents on Android 5.0 and later.
            intent.setPackage(
                    HexXorCodec.decrypt("15191859101918101B135814191304181E1358111804", "vvuwwvwww"));
            // BIND_AUTO_CREATE starts the service if it is not already running.
            if (context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
                try {
                    SdkLog.verbose(HexXorCodec.decrypt("264343", "uwvuwwwvu"));
                    // This blocks until onServiceConnected hands over the binder, for at most ten
                    // seconds. That callback arrives on the main thread, so calling this from the
                    // main thread would always time out.
                    return new OaidServiceProxy(connection.awaitBinder()).getOaid();
                } finally {
                    // Unbinding in finally releases the connection whether getOaid returns a value
                    // or throws.
                    context.unbindService(connection);
                }
            } else {
                context.unbindService(connection);
            }
        } catch (Throwable t) {
            SdkLog.warn(t);
        }
        // The result is "" when binding fails and for every caught exception, so callers cannot
        // tell the causes apart.
        return "";
    }

    /**
     * Passes the binder from the binding callback, which runs on the main thread, to the caller
     * waiting in awaitBinder.
     */
    public static final class OaidServiceConnection implements ServiceConnection {
        public boolean used = false;
        /**
         * The queue has capacity one, so a second onServiceConnected before the first binder is
         * taken would block in put until the slot empties.
         */
        private final LinkedBlockingQueue<IBinder> binderQueue =
                new LinkedBlockingQueue<IBinder>(1);

        private OaidServiceConnection() {}

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            try {
                // If put is interrupted, the binder is never queued and awaitBinder runs out its
                // ten-second wait.
                this.binderQueue.put(iBinder);
            } catch (InterruptedException e) {
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {}

        /** Blocks until the service is connected, up to ten seconds; may only be called once. */
        public IBinder awaitBinder() throws InterruptedException {
            if (this.used) {
                throw new IllegalStateException();
            }
            this.used = true;
            // poll returns null when nothing arrives within ten seconds. The exception that
            // follows is caught by fetchOaidFromService, which then returns "".
            IBinder binder = this.binderQueue.poll(10, TimeUnit.SECONDS);
            if (binder == null) {
                throw new IllegalStateException("service not connected");
            }
            return binder;
        }
    }

    /**
     * Calls the remote service directly with Parcels. Transaction 1 returns a string, and
     * transaction 2 sends a boolean and returns a boolean.
     */
    public static final class OaidServiceProxy implements IInterface {
        private final IBinder binder;

        public OaidServiceProxy(IBinder iBinder) {
            this.binder = iBinder;
        }

        @Override
        public IBinder asBinder() {
            return this.binder;
        }

        public String getOaid() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                // The remote stub checks this interface token against its descriptor and rejects
                // the call if they differ.
                data.writeInterfaceToken(
                        HexXorCodec.decrypt(
                                "1418185B121A1A121A1259141B11071A1C12591018065B141106581E13101B011C131C1305591C1B0110071B171B593C3411031007021E041C1B123C11261305011C1610",
                                "wwuuuuuuv"));
                // Flag 0 makes this a synchronous call that waits until the reply parcel is
                // filled.
                this.binder.transact(1, data, reply, 0);
                // This must come before reading the result: it rethrows any exception the service
                // wrote into the reply.
                reply.readException();
                return reply.readString();
            } finally {
                // Both parcels go back to the pool in finally, even when transact or readException
                // throws.
                reply.recycle();
                data.recycle();
            }
        }

        public boolean setTrackingLimited(boolean z) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(
                        HexXorCodec.decrypt(
                                "16181B5B111A1A101B1059171B12071A1E135B101B0658141104591C13131B021C131E1207591F1B021007191619593F3412031005031C041F1B113C11241207011F1613",
                                "uwvuvuuww"));
                // The boolean travels as an int, 1 or 0, and a nonzero reply int is read back as
                // true.
                data.writeInt(z ? 1 : 0);
                this.binder.transact(2, data, reply, 0);
                reply.readException();
                return reply.readInt() != 0;
            } finally {
                reply.recycle();
                data.recycle();
            }
        }
    }

    /**
     * The first element is one of two strings chosen by the limit-ad-tracking flag, and the second
     * is the advertising id. On any failure the first element is the exception's toString and the
     * second is "".
     */
    public static Pair<String, String> getAdvertisingIdPair(Context context) {
        Pair<String, String> pair;
        try {
            AdvertisingIdClient.Info advertisingIdInfo =
                    AdvertisingIdClient.getAdvertisingIdInfo(context);
            pair =
                    new Pair<String, String>(
                            HexXorCodec.decrypt(
                                    "47",
                                    advertisingIdInfo.isLimitAdTrackingEnabled()
                                            ? "vwvvvuvuw"
                                            : "wwvwvwvwu"),
                            advertisingIdInfo.getId());
        } catch (Throwable th) {
            pair = new Pair<String, String>(th.toString(), "");
        }
        return pair;
    }

    public static int getPlayServicesStatus(Context context) {
        try {
            return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
        } catch (Throwable th) {
            // -1 stands for any exception thrown by the availability check.
            return -1;
        }
    }
}
