/*
 * Defines thirty-two string constants, lookupKey01 to lookupKey32, each computed once when the
 * class is initialized by passing two literals to HexXorCodec.decrypt. The fields are initialized
 * in textual order on first use of the class. None is a compile-time constant, so every value is
 * read from its field at run time rather than inlined into callers, and none can serve as a switch
 * case label. If any decrypt call throws, initialization of the whole class fails with
 * ExceptionInInitializerError and later accesses to any field fail too.
 */
package com.dalveren.shpssdk.constants;

import com.dalveren.shpssdk.codec.HexXorCodec;

/**
 * The class is final, so its set of constants cannot be extended by subclassing.
 */
public final class LookupKeys {

    /**
     * Only lookupKey01 and lookupKey02 pass a four-digit first argument; every later field passes
     * six hex digits, and every second argument is nine characters drawn from u, v and w.
     */
    public static final String lookupKey01 = HexXorCodec.decrypt(
            "2645",
            "uvvuuvvvv");

    public static final String lookupKey02 = HexXorCodec.decrypt(
            "244E",
            "wwvvvuvvw");

    public static final String lookupKey03 = HexXorCodec.decrypt(
            "254745",
            "vvuvwwuuw");

    public static final String lookupKey04 = HexXorCodec.decrypt(
            "244747",
            "wvvvwwvvv");

    public static final String lookupKey05 = HexXorCodec.decrypt(
            "264744",
            "uvvuuvwuv");

    public static final String lookupKey06 = HexXorCodec.decrypt(
            "244742",
            "wvuwuwwvu");

    public static final String lookupKey07 = HexXorCodec.decrypt(
            "26474F",
            "uvwwvvvvv");

    public static final String lookupKey08 = HexXorCodec.decrypt(
            "26464E",
            "uwwwuwuvu");

    public static final String lookupKey09 = HexXorCodec.decrypt(
            "264746",
            "uuvvwwuuw");

    public static final String lookupKey10 = HexXorCodec.decrypt(
            "264447",
            "uvvvwuwuu");

    public static final String lookupKey11 = HexXorCodec.decrypt(
            "244441",
            "wvwuvvwww");

    public static final String lookupKey12 = HexXorCodec.decrypt(
            "24454D",
            "wwuwwuvuv");

    public static final String lookupKey13 = HexXorCodec.decrypt(
            "24474C",
            "wuuuuuvww");

    public static final String lookupKey14 = HexXorCodec.decrypt(
            "254447",
            "vwuvwwuvu");

    public static final String lookupKey15 = HexXorCodec.decrypt(
            "244146",
            "wuvwwvuuw");

    public static final String lookupKey16 = HexXorCodec.decrypt(
            "264142",
            "uuvuuwvwv");

    public static final String lookupKey17 = HexXorCodec.decrypt(
            "264342",
            "uwwuuwuvv");

    public static final String lookupKey18 = HexXorCodec.decrypt(
            "254341",
            "vwwuwvwuv");

    public static final String lookupKey19 = HexXorCodec.decrypt(
            "264241",
            "uvvvwuwww");

    public static final String lookupKey20 = HexXorCodec.decrypt(
            "24424F",
            "wvwwvvvww");

    public static final String lookupKey21 = HexXorCodec.decrypt(
            "25414C",
            "vuuwuwvuw");

    public static final String lookupKey22 = HexXorCodec.decrypt(
            "244246",
            "wwvuuuuwv");

    public static final String lookupKey23 = HexXorCodec.decrypt(
            "254046",
            "vuwwvuuuu");

    public static final String lookupKey24 = HexXorCodec.decrypt(
            "264344",
            "uvvwuuwww");

    public static final String lookupKey25 = HexXorCodec.decrypt(
            "264046",
            "uuuvvuvuv");

    public static final String lookupKey26 = HexXorCodec.decrypt(
            "24434E",
            "wvvvuwuvu");

    public static final String lookupKey27 = HexXorCodec.decrypt(
            "24434C",
            "wvuwuwuuw");

    public static final String lookupKey28 = HexXorCodec.decrypt(
            "244346",
            "wuvwwvuvv");

    /**
     * lookupKey29 and lookupKey30 pass the same first argument and differ only in their second
     * literal.
     */
    public static final String lookupKey29 = HexXorCodec.decrypt(
            "254147",
            "vwvuwvuwv");

    public static final String lookupKey30 = HexXorCodec.decrypt(
            "254147",
            "vwuwvuuvv");

    public static final String lookupKey31 = HexXorCodec.decrypt(
            "244F4E",
            "wwwuuwwvu");

    public static final String lookupKey32 = HexXorCodec.decrypt(
            "244F47",
            "wvwwvuvwv");

}
