package com.dalveren.shpssdk;

/** Thrown when the SDK's native data call gives no data. */
public class SHPSECSDBDataException extends RuntimeException {
    public SHPSECSDBDataException(String message) {
        super(message);
    }
}
