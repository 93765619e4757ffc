/*
 * Decrypts a Base64 AES-CBC payload and builds zero-padded sample names. The key is the raw UTF-8
 * bytes of a string, and the IV is derived at run time from a fixed int table. decrypt returns
 * null on any failure instead of throwing.
 */
package mms.upload.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class VodCipherUtils {
    private static final String AES_TRANSFORMATION = "AES/CBC/PKCS5Padding";

    private static final int[] IV_CODES = {-1740239670, -2142370622, -1705769280, -1840509240};

    /**
     * The key string is used as its bytes, not Base64-decoded, so its UTF-8 length must be 16, 24
     * or 32 bytes for AES. getIv yields 16 chars, four per code.
     */
    public static String decrypt(String contentBase64Str, String vodCertBase64Str) {
        try {
            byte[] byteData = vodCertBase64Str.getBytes("utf-8");
            SecretKeySpec keySpec = new SecretKeySpec(byteData, "AES");
            Cipher cipher = Cipher.getInstance(AES_TRANSFORMATION);
            IvParameterSpec iv1Spec = new IvParameterSpec(getIv().getBytes());
            cipher.init(Cipher.DECRYPT_MODE, keySpec, iv1Spec);
            byte[] contentBytes = contentBase64Str.getBytes();
            byte[] byteData2 = Base64.decode(contentBytes, Base64.DEFAULT);
            try {
                byte[] result = cipher.doFinal(byteData2);
                return new String(result);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // Each code is rotated left by 7 bits, masked, then split into four chars.
    public static String getIv() {
        StringBuilder iv = new StringBuilder();
        for (int code : IV_CODES) {
            // The unsigned >>> brings the top 7 bits down to the bottom without sign fill; a
            // signed >> would OR ones into the high bits for negative codes.
            int value = ((code << 7) | (code >>> 25)) ^ 305419896;

            // Bytes are emitted from high to low, each as one char in the range 0 to 255.
            iv.append((char) ((value >> 24) & 255));
            iv.append((char) ((value >> 16) & 255));
            iv.append((char) ((value >> 8) & 255));
            iv.append((char) (value & 255));
        }
        return iv.toString();
    }

    /**
     * Pads with zeros until the prefix and digits reach 16 chars: seed 42 gives sample_vod_00042.
     * The prefix is 11 chars, so seeds with five or more characters get no padding.
     */
    public static String buildVodName(int vodNameSeed) {
        String vodSeedStr = String.valueOf(vodNameSeed);
        String tmpStr = "sample_vod_";
        int complementZeros = 16 - vodSeedStr.length() - tmpStr.length();
        for (int i = 0; i < complementZeros; i++) {
            tmpStr += "0";
        }
        return tmpStr + vodSeedStr;
    }
}
