package com.dalveren.shpssdk.device.report;

import java.util.Map;
import java.util.TreeMap;

/**
 * Collects the SDK's report events, one value per event code (a later value replaces an earlier
 * one), until the next device report takes them all (drain).
 */
public final class EventReporter {
    private static final EventReporter instance = new EventReporter();

    private final TreeMap<Integer, Object> events = new TreeMap<>();

    private EventReporter() {
    }

    public static EventReporter getInstance() {
        return instance;
    }

    /** A null value is left out. */
    public synchronized void report(int code, Object value) {
        if (value != null) {
            events.put(code, value);
        }
    }

    /** The events reported since the last drain, by code, and forgets them. */
    public synchronized Map<Integer, Object> drain() {
        TreeMap<Integer, Object> taken = new TreeMap<>(events);
        events.clear();
        return taken;
    }
}
