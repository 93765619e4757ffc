/*
 * Static entry point that initializes the endpoint library once per process and relays app
 * foreground and background events to one optional listener. init stores the application context,
 * starts config loading on a new thread and marks the library initialized at once. If that loading
 * throws, initConfig resets the flag under the same class lock, so a later init can run again. The
 * context and endpoint code are then read through static getters.
 */
package endpoint;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import componentinit.ComponentInitializer;
import configloader.ConfigLoader;
import logging.Logger2;

public class EndpointLibrary {
    public static boolean enabled = true;

    public static boolean initialized = false;

    public static int endpointCode = 101;

    public static LifecycleListener lifecycleListener;

    @SuppressLint("StaticFieldLeak")
    public static Context appContext;

    public static synchronized void init(Context context) {
        // A second call, or a null context, only logs a warning and returns.
        if (initialized || context == null) {
            Logger2.warn("MmcEndpointLibrary", "init hasInit:" + initialized);
            return;
        }

        long startTime = System.currentTimeMillis();

        // The application context is kept instead of the passed one, so the static field does not
        // hold an Activity.
        appContext = context.getApplicationContext();

        new Thread(() -> initConfig(context)).start();

        initialized = true;

        long endTime = System.currentTimeMillis();
        // The logged time covers only starting the thread, not the config load itself.
        Log.i("MmcEndpointLibrary", "initWith, cost time = " + (endTime - startTime));
    }

    public static void initConfig(Context context) {
        try {
            long startTime = System.currentTimeMillis();
            ConfigLoader.getInstance().load();
            ComponentInitializer.init(context);
            long endTime = System.currentTimeMillis();
            Logger2.info("MmcEndpointLibrary", "initConfig, cost time = " + (endTime - startTime));
        } catch (Throwable throwable) {
            Logger2.error("MmcEndpointLibrary", "initWith error", throwable);
            synchronized (EndpointLibrary.class) {
                initialized = false;
            }
        }
    }

    public static void onAppInBackground() {
        Log.d("MmcEndpointLibrary", "onAppInBackground: ");
        if (lifecycleListener != null) {
            lifecycleListener.onBackground();
        }

    }

    public static void onAppInForeground() {
        Log.d("MmcEndpointLibrary", "onAppInForeground: ");
        if (lifecycleListener != null) {
            lifecycleListener.onForeground();
        }
    }

    public interface LifecycleListener {
        void onForeground();

        void onBackground();
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static int getEndpointCode() {
        return endpointCode;
    }

    public static void setLifecycleListener(LifecycleListener lifecycleListener) {
        EndpointLibrary.lifecycleListener = lifecycleListener;
    }
}
