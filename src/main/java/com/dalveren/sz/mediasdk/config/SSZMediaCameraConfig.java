/*
 * Holds the shortest and longest recording the media camera allows, both in milliseconds, stored
 * as given and read back through the two getters.
 */
package com.dalveren.sz.mediasdk.config;

import java.io.Serializable;

/** Limits of what the media camera records, in milliseconds. */
public class SSZMediaCameraConfig implements Serializable {
    private final long minDuration;
    private final long maxDuration;

    public SSZMediaCameraConfig(long minDuration, long maxDuration) {
        this.minDuration = minDuration;
        this.maxDuration = maxDuration;
    }

    public long getMinDuration() {
        return minDuration;
    }

    public long getMaxDuration() {
        return maxDuration;
    }
}
