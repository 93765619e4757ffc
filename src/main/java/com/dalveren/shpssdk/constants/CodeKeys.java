/*
 * Holds ten string constants, each computed once at class initialization by passing two literals
 * to HexXorCodec.decrypt: a string of four or six hex digits and a nine-character string made of
 * the letters u, v and w. Since the values come from a method call they are not compile-time
 * constants, so callers read them from the fields at run time and cannot use them as switch case
 * labels.
 */
package com.dalveren.shpssdk.constants;

import com.dalveren.shpssdk.codec.HexXorCodec;

public final class CodeKeys {

    public static final String codeKey01 = HexXorCodec.decrypt(
            "2144",
            "uwvuuvuww");

    public static final String codeKey02 = HexXorCodec.decrypt(
            "2142",
            "uwwvuvvwu");

    public static final String codeKey03 = HexXorCodec.decrypt(
            "2340",
            "wwwvwuwuu");

    public static final String codeKey04 = HexXorCodec.decrypt(
            "234E",
            "wvwvvvvwv");

    public static final String codeKey05 = HexXorCodec.decrypt(
            "224E",
            "vwuwuuuuw");

    /**
     * From codeKey06 on, the first argument has six hex digits instead of four.
     */
    public static final String codeKey06 = HexXorCodec.decrypt(
            "234746",
            "wvvvvwvvw");

    public static final String codeKey07 = HexXorCodec.decrypt(
            "234447",
            "wuvwvwwuv");

    public static final String codeKey08 = HexXorCodec.decrypt(
            "234445",
            "wuwvuuuuw");

    public static final String codeKey09 = HexXorCodec.decrypt(
            "224646",
            "vwuuvuvvv");

    public static final String codeKey10 = HexXorCodec.decrypt(
            "234441",
            "wuuuwwuwu");

}
