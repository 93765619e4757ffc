/*
 * Five int compile-time constants; javac inlines their values into callers, so changing one means
 * recompiling every class that uses it.
 */
package com.dalveren.shpssdk.constants;

/**
 * Numeric constants.
 */
public final class NumericConstants {
    public static final int numericConstant01 = 75;
    public static final int numericConstant02 = 400;
    public static final int numericConstant03 = 5500;
    public static final int numericConstant04 = 0;
    public static final int numericConstant05 = 1;

}
