package com.dalveren.shpssdk;

/**
 * A risk the device checks can find. code is the check's number in results keyed by code.
 */
public enum SPSType {
    ROOT(1),
    HOOK(2),
    EMULATOR(3),
    DEBUGGER(4),
    MOCK_LOCATION(5);

    public final int code;

    SPSType(int code) {
        this.code = code;
    }
}
