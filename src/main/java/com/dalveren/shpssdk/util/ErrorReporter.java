package com.dalveren.shpssdk.util;

import java.util.Map;
import java.util.TreeMap;

/**
 * The SDK's status board: the last status of each module (1 init state, 2 native library, 4 data
 * collection, 8 token request, 16 session, 64 native calls, 128 SDK steps) and per-module flag
 * bits. report() writes the board as one line; defaultValue() is that line as the value handed
 * out when the SDK has no token, so the server sees why.
 */
public final class ErrorReporter {

    /** A status a module can be in; withCount gives one that carries a number. */
    public static final class TokenStatus {
        public static final TokenStatus UNKNOWN = new TokenStatus(0);
        public static final TokenStatus NOT_STARTED = new TokenStatus(1);
        public static final TokenStatus STARTING = new TokenStatus(2);
        public static final TokenStatus ENABLED = new TokenStatus(3);
        public static final TokenStatus DISABLED = new TokenStatus(4);
        public static final TokenStatus INIT = new TokenStatus(5);
        public static final TokenStatus START = new TokenStatus(6);
        public static final TokenStatus DONE = new TokenStatus(7);
        public static final TokenStatus FAILED = new TokenStatus(8);
        public static final TokenStatus REQUEST = new TokenStatus(9);
        public static final TokenStatus SYNC_REMOTE = new TokenStatus(10);
        public static final TokenStatus CALL_FAILED = new TokenStatus(11);
        public static final TokenStatus DECODE_FAILED = new TokenStatus(12);
        public static final TokenStatus VERSION_MISMATCH = new TokenStatus(13);

        public final int code;

        private TokenStatus(int code) {
            this.code = code;
        }

        /** A status of 100 plus count, e.g. the number of collectors started. */
        public static TokenStatus withCount(int count) {
            return new TokenStatus(100 + count);
        }
    }

    private static final Map<Integer, Integer> states = new TreeMap<>();
    private static final Map<Integer, Integer> flags = new TreeMap<>();
    private static volatile Throwable lastThrowable;

    private ErrorReporter() {
    }

    private static synchronized void record(int module, TokenStatus status) {
        states.put(module, status == null ? TokenStatus.UNKNOWN.code : status.code);
    }

    public static void report(int module, TokenStatus status) {
        record(module, status);
    }

    public static void reportStatus(int module, TokenStatus status) {
        record(module, status);
    }

    public static void reportTransition(int module, TokenStatus status) {
        record(module, status);
    }

    public static void trace(int module, TokenStatus status) {
        record(module, status);
    }

    public static void setStatus(int module, TokenStatus status) {
        record(module, status);
    }

    public static void reportError(int module, TokenStatus status) {
        record(module, status);
    }

    /** Sets (or clears) bit number bit of the module's flags. */
    public static synchronized void reportStatus(int module, int bit, boolean set) {
        int value = flags.containsKey(module) ? flags.get(module) : 0;
        flags.put(module, set ? value | (1 << bit) : value & ~(1 << bit));
    }

    /** Keeps the error that disabled part of the SDK, e.g. a native library that did not load. */
    public static void recordThrowable(Throwable throwable) {
        lastThrowable = throwable;
    }

    /** True when an error of the same kind was recorded already, so it need not be reported again. */
    public static boolean isKnownError(Throwable throwable) {
        Throwable known = lastThrowable;
        return throwable != null && known != null && known.getClass() == throwable.getClass();
    }

    /** The board as "module=status" pairs and "module#flags" pairs, e.g. "1=3,4=7;16#1". */
    public static synchronized String report() {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<Integer, Integer> entry : states.entrySet()) {
            if (builder.length() > 0) builder.append(',');
            builder.append(entry.getKey()).append('=').append(entry.getValue());
        }
        String separator = ";";
        for (Map.Entry<Integer, Integer> entry : flags.entrySet()) {
            builder.append(separator).append(entry.getKey()).append('#').append(entry.getValue());
            separator = ",";
        }
        return builder.toString();
    }

    public static String defaultValue() {
        return "sps:" + report();
    }
}
