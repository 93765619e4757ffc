/*
 * Turns a hex string and a text key into a string. Each hex pair becomes a byte, each byte is
 * XORed with the key's characters repeated cyclically, and the result is read as UTF-8. decrypt
 * runs hexToBytes and then xorWithKey, and decode only delegates to it.
 */
package com.dalveren.shpssdk.codec;

import java.io.UnsupportedEncodingException;

public class HexXorCodec {
    private static final String UTF8_NAME = "UTF-8";
    public static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    /**
     * If UTF-8 were unsupported, the same work is redone with the platform default charset.
     */
    public static String decrypt(String hex, String key) {
        try {
            return new String(xorWithKey(hexToBytes(hex), key), UTF8_NAME);
        } catch (UnsupportedEncodingException e) {
            return new String(xorWithKey(hexToBytes(hex), key));
        }
    }

    /**
     * Decodes hex with key, as decrypt does.
     */
    public static String decode(String hex, String key) {
        return decrypt(hex, key);
    }

    /**
     * Returns true when twice the hex length reaches 65535, which means 32768 characters or more;
     * 32767 characters gives 65534, which is false. A null hex gives false.
     */
    public static boolean isTooLong(String hex, String key) {
        if (hex != null){
            String p = hex;

            return p.length() * 2 >= 65535;
        }else{
            return false;
        }

    }

    /**
     * Each pair of characters forms one byte, high digit first: "7F" gives (7<<4)+15 = 127. The
     * length must be even, because each step reads two characters.
     */
    public static byte[] hexToBytes(String hex) {
        int len = hex.length();
        byte[] data = new byte[len / 2];
        int i = 0;
        while (i < len) {
            data[i / 2] = (byte) ((Character.digit(hex.charAt(i), 16) << 4) + Character.digit(hex.charAt(i + 1), 16));
            i += 2;
        }
        return data;
    }

    /**
     * Changes source in place and returns it. Key indices wrap around: with a 3-character key over
     * 5 bytes they run 0, 1, 2, 0, 1. The compound XOR into a byte keeps only the low 8 bits of
     * each key character. An empty key fails on the first byte.
     */
    private static byte[] xorWithKey(byte[] source, String key) {
        int sourceLen = source.length;
        int keyLen = key.length();

        int j = 0;
        //异或
        for (int i = 0; i < sourceLen; i++, j++) {
            if (j >= keyLen) {
                j = 0;
            }
            source[i] ^= key.charAt(j);
        }
        return source;
    }
}
