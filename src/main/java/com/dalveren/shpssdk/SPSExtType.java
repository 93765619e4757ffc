package com.dalveren.shpssdk;

/**
 * One risk found, with what the check saw (the file, the property or the setting).
 */
public class SPSExtType {
    public final SPSType type;
    public final String detail;

    public SPSExtType(SPSType type, String detail) {
        this.type = type;
        this.detail = detail == null ? "" : detail;
    }

    @Override
    public String toString() {
        return type + ":" + detail;
    }
}
