package com.dalveren.shpssdk.upload.multipart;

import com.dalveren.shpssdk.util.SdkLog;

import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.InputStream;

/**
 * Stream helpers of the SDK's HTTP and file code.
 */
public final class IoUtils {

    private IoUtils() {
    }

    /** Closes each non-null argument, ignoring any failure. */
    public static void closeQuietly(Closeable... closeables) {
        if (closeables == null) return;
        for (Closeable closeable : closeables) {
            if (closeable == null) continue;
            try {
                closeable.close();
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * Ends one HTTP exchange: logs how many body bytes were sent and closes the request body and
     * the answer's stream.
     */
    public static void logRequest(DataOutputStream output, InputStream input) {
        SdkLog.verbose("request body bytes: " + (output == null ? 0 : output.size()));
        closeQuietly(output, input);
    }
}
