/*
 * Computes counter-based one-time passwords. The counter is left-padded and parsed from hex into
 * bytes, then HMACed with the secret under a chosen algorithm. Four bytes picked from the digest
 * are reduced to a fixed number of decimal digits. The three public variants differ only in the
 * decoded algorithm name they pass to generateOtp.
 */
package com.dalveren.shpssdk.util;

import com.dalveren.shpssdk.codec.HexXorCodec;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class OtpGenerator {
    /**
     * Indexed by digit count, so numDigits must be 0 to 8. A larger value throws
     * ArrayIndexOutOfBoundsException.
     */
    private static final int[] powersOfTen = new int[]{1, 10, 100, 1000, 10000, 100000, 1000000, 10000000, 100000000};

    private OtpGenerator() {
    }

    private static byte[] hmacDigest(String func, byte[] keyBytes, byte[] text) throws InvalidKeyException, NoSuchAlgorithmException {
        Mac hmac = Mac.getInstance(func);
        SecretKeySpec macKey = new SecretKeySpec(keyBytes, HexXorCodec.decrypt("273622", "uwuwuvvuv"));
        hmac.init(macKey);
        return hmac.doFinal(text);
    }

    public static String generateOtp(String secret, String counter, String numDigitsStr, String func) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException {
        int numDigits = Integer.parseInt(numDigitsStr);
        StringBuilder counterBuilder = new StringBuilder(counter);
        // Counters shorter than 16 characters are padded on the left; longer ones are kept whole.
        while (counterBuilder.length() < 16) {
            counterBuilder.insert(0, HexXorCodec.decrypt("47", "wwuwuvvvu"));
        }

        byte[] msg = hexToBytes(counterBuilder.toString());
        byte[] hash = hmacDigest(func, secret.getBytes(HexXorCodec.decrypt("030211584D", "vvwuuuwwv")), msg);
        //put selected bytes into result int
        int offset = hash[hash.length - 1] & 0xf;
        // Masking the first byte with 0x7f clears the sign bit, so binary is never negative and
        // the modulo below stays non-negative.
        int binary = ((hash[offset] & 0x7f) << 24) | ((hash[offset + 1] & 0xff) << 16) | ((hash[offset + 2] & 0xff) << 8) | (hash[offset + 3] & 0xff);
        // For example, binary 1234567890 with numDigits 6 gives 567890.
        int otp = binary % powersOfTen[numDigits];
        StringBuilder result = new StringBuilder(Integer.toString(otp));
        while (result.length() < numDigits) {
            result.insert(0, HexXorCodec.decrypt("45", "uuwwwuuww"));
        }
        return result.toString();
    }

    public static String generateOtpVariantA(String secret, String counter, String numDigits) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException {
        return generateOtp(secret, counter, numDigits, HexXorCodec.decrypt("3E941E8E8135FC4B32E3", "vvwuwvvvw"));
    }

    public static String generateOtpVariantB(String secret, String counter, String numDigits) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException {
        return generateOtp(secret, counter, numDigits, HexXorCodec.decrypt("3F185C8BFC165033", "wwuvuvwvv"));
    }

    private static byte[] hexToBytes(String hexString) {
        // The counter must contain only hex digits, or BigInteger throws NumberFormatException.
        BigInteger bi = new BigInteger(HexXorCodec.decrypt("4447", "uwvvuvuvv") + hexString, 16);
        byte[] bArray = bi.toByteArray();
        // drop the leading byte
        int length = bArray.length - 1;
        byte[] trimmedBytes = new byte[length];
        if (length >= 0) {
            System.arraycopy(bArray, 1, trimmedBytes, 0, length);
        }
        return trimmedBytes;
    }

    public static String generateOtpVariantC(String secret, String counter, String numDigits) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException {
        return generateOtp(secret, counter, numDigits, HexXorCodec.decrypt("3FC974072ED2CEEB0F51", "wvuvwvvuu"));
    }
}
