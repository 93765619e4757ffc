/*
 * Supplies twelve string constants, tagKey01 to tagKey12, each set once during class
 * initialization from HexXorCodec.decrypt applied to a hex-digit string and a nine-character
 * string of u, v and w. The first six pass four hex digits and the last six pass six. Unlike the
 * other constant classes here, this class is not final and can be subclassed.
 */
package com.dalveren.shpssdk.constants;

import com.dalveren.shpssdk.codec.HexXorCodec;

public class TagKeys {

    public static final String tagKey01 =
            HexXorCodec.decrypt(
                    "3A45",
                    "uuvuvvvuu"
            );

    public static final String tagKey02 =
            HexXorCodec.decrypt(
                    "3847",
                    "wvuuuvuww"
            );

    /**
     * tagKey03 and tagKey04 share the same first argument and differ only in their second literal.
     */
    public static final String tagKey03 =
            HexXorCodec.decrypt(
                    "3945",
                    "vwuuuuvwv"
            );

    public static final String tagKey04 =
            HexXorCodec.decrypt(
                    "3945",
                    "vvwvuvwvu"
            );

    public static final String tagKey05 =
            HexXorCodec.decrypt(
                    "3842",
                    "wvuvuvvvw"
            );

    public static final String tagKey06 =
            HexXorCodec.decrypt(
                    "3940",
                    "vuvwwuwvv"
            );

    public static final String tagKey07 =
            HexXorCodec.decrypt(
                    "3A4742",
                    "uvuuwuvuw"
            );

    public static final String tagKey08 =
            HexXorCodec.decrypt(
                    "3A474E",
                    "uvvuuuvwv"
            );

    public static final String tagKey09 =
            HexXorCodec.decrypt(
                    "384444",
                    "wvwvuwuuv"
            );

    /**
     * As with every field here, the value is computed at run time rather than being a compile-time
     * constant, so callers cannot use it in a switch case label.
     */
    public static final String tagKey10 =
            HexXorCodec.decrypt(
                    "3A4543",
                    "uwwuwvuww"
            );

    public static final String tagKey11 =
            HexXorCodec.decrypt(
                    "39474C",
                    "vuuwwvuvv"
            );

    public static final String tagKey12 =
            HexXorCodec.decrypt(
                    "384446",
                    "wwwwwuwuw"
            );

}
