/*
 * Stand-in for the MMS generic uploader SDK's logger (not served; its package keeps the SDK's renamed name):
 * the upload utilities' log lines go to android.util.Log.
 */
package pk0;

import android.util.Log;

public final class LogManager {
    private static final LogManager INSTANCE = new LogManager();

    private LogManager() {
    }

    public static LogManager getInstance() {
        return INSTANCE;
    }

    public static LogManager getLogger() {
        return INSTANCE;
    }

    /** level is "debug", "info", "warn" or "error"; the line reads "className.method: message [thread]". */
    public void log(String level, String tag, String className, String method, String message, String thread) {
        String line = className + "." + method + ": " + message + " [" + thread + "]";
        switch (level) {
            case "error": Log.e(tag, line); break;
            case "warn": Log.w(tag, line); break;
            case "info": Log.i(tag, line); break;
            default: Log.d(tag, line);
        }
    }
}
