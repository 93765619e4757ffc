/*
 * Provides static byte-level helpers: Base64 wrappers, hex-encoded digests, a chained-XOR decoder
 * and symmetric encryption keyed by a Base64 key. aesEncrypt and aesDecrypt mirror each other:
 * both decode the Base64 key, take the first half of its bytes as the IV, and use algorithm and
 * transformation names decoded through HexXorCodec, so Base64 output from one is input to the
 * other. digestHex, hashString and publicKeyHash each feed a MessageDigest and render its output
 * through toHexString. No state is shared; the helpers mostly swallow failures and return an empty
 * string, while the two cipher methods propagate checked exceptions.
 */
package com.dalveren.shpssdk.util;

import android.text.TextUtils;
import android.util.Base64;

import com.dalveren.shpssdk.codec.HexXorCodec;

import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.X509Certificate;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtils {

    /**
     * NO_WRAP yields a single line with no trailing newline, so the result can be embedded or
     * compared directly.
     */
    public static String base64Encode(final byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    public static String digestHex(final byte[] bytes) {
        try {
            // Any failure, including an unknown algorithm name, is caught and turned into an empty
            // string rather than an exception.
            final MessageDigest messageDigest = MessageDigest.getInstance(HexXorCodec.decrypt("", ""));
            messageDigest.update(bytes);
            return toHexString(messageDigest.digest());
        } catch (final Throwable error) {
            error.printStackTrace();
        }
        return "";
    }

    public static String decodeWithKey(final String data, final int keyIndex) {
        try {
            final String keys = HexXorCodec.decrypt("", "");
            // Decode base64 string to get the byte array
            final byte[] decoded = android.util.Base64.decode(data, android.util.Base64.NO_WRAP);
            // An empty input leaves decodeLength at 0, skips the loop, and then the first-byte XOR
            // throws, which the catch turns into null; a keyIndex outside the key string also ends
            // in null.
            final int decodeLength = decoded.length;
            final char key = keys.charAt(keyIndex);
            // XOR each byte with its predecessor
            for (int i = decodeLength - 1; i > 0; i--) {
                decoded[i] ^= decoded[i - 1];
            }
            // XOR the first byte with the key character
            decoded[0] ^= key;
            // The charset name comes from HexXorCodec; an unsupported name throws and is caught,
            // returning null.
            return new String(decoded, HexXorCodec.decrypt("", ""));
        } catch (final Throwable error) {
            error.printStackTrace();
        }
        return null;
    }

    public static String aesDecrypt(final String content, final String key)
            throws InvalidAlgorithmParameterException,
                    InvalidKeyException,
                    NoSuchAlgorithmException,
                    BadPaddingException,
                    IllegalBlockSizeException,
                    NoSuchPaddingException {
        // Either argument empty or null returns "" without touching the cipher; other failures,
        // including bad Base64, propagate to the caller.
        if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(key)) {
            final byte[] decodeKey = base64Decode(key);
            final SecretKeySpec secretKeySpec = new SecretKeySpec(decodeKey, HexXorCodec.decrypt("", ""));
            byte[] result = base64Decode(content);
            // The IV is the first half of the decoded key, e.g. a 32-byte key gives a 16-byte IV
            // equal to key bytes 0..15; if that length does not suit the cipher, init throws
            // InvalidAlgorithmParameterException.
            final byte[] iv = new byte[decodeKey.length / 2];
            System.arraycopy(decodeKey, 0, iv, 0, decodeKey.length / 2);
            final IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
            final Cipher cipher = Cipher.getInstance(HexXorCodec.decrypt("", ""));
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, ivParameterSpec);
            result = cipher.doFinal(result);
            // UTF-8 here matches the encoding aesEncrypt applies before encrypting.
            return new String(result, StandardCharsets.UTF_8);
        }

        return "";
    }

    public static byte[] base64Decode(final String string) {
        // DEFAULT flags also accept the single-line NO_WRAP output of base64Encode; malformed
        // input throws IllegalArgumentException.
        return Base64.decode(string, Base64.DEFAULT);
    }

    public static String hashString(final String string) {
        // Null or empty input returns "" without hashing; otherwise the string is encoded with the
        // decoded charset name and passed to digestHex.
        if (!TextUtils.isEmpty(string)) {
            try {
                return digestHex(string.getBytes(HexXorCodec.decrypt("", "")));
            } catch (final Throwable error) {
                error.printStackTrace();
            }
        }

        return "";
    }

    public static String publicKeyHash(final X509Certificate certificate) {
        if (certificate == null) {
            return "";
        }
        final byte[] key = certificate.getPublicKey().getEncoded();
        // The first 24 bytes of the encoded key are skipped before hashing, so encodings of 24
        // bytes or fewer, or none at all, give "".
        if (key == null || key.length < 25) {
            return "";
        }

        // E.g. a 294-byte encoding leaves 270 bytes to hash; the check above guarantees at least
        // one.
        final byte[] keyResult = new byte[key.length - 24];
        int i = 0;
        for (int j = 24; j < key.length; j++) {
            keyResult[i] = key[j];
            i++;
        }
        final MessageDigest digest;
        try {
            digest = MessageDigest.getInstance(HexXorCodec.decrypt("", ""));
            digest.update(keyResult);
        } catch (final Throwable error) {
            return "";
        }

        // Reached only when getInstance succeeded, so digest is always initialised here.
        return toHexString(digest.digest());
    }

    public static String aesEncrypt(final String content, final String key)
            throws InvalidAlgorithmParameterException,
                    InvalidKeyException,
                    NoSuchAlgorithmException,
                    BadPaddingException,
                    IllegalBlockSizeException,
                    NoSuchPaddingException {
        // Same key and IV derivation as aesDecrypt; the UTF-8 plaintext is encrypted and returned
        // as single-line Base64, or "" when either argument is empty.
        if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(key)) {
            final byte[] decodeKey = base64Decode(key);
            final SecretKeySpec secretKeySpec = new SecretKeySpec(decodeKey, HexXorCodec.decrypt("", ""));
            byte[] result = content.getBytes(StandardCharsets.UTF_8);
            final byte[] iv = new byte[decodeKey.length / 2];
            System.arraycopy(decodeKey, 0, iv, 0, decodeKey.length / 2);
            final IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
            final Cipher cipher = Cipher.getInstance(HexXorCodec.decrypt("", ""));
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, ivParameterSpec);
            result = cipher.doFinal(result);

            return base64Encode(result);
        } else {
            return "";
        }
    }

    public static byte[] padKey(
            final String key,
            String pad,
            final int length) {
        // Returns null for an empty key; otherwise the key is cut or padded to length characters
        // before conversion to bytes.
        if (TextUtils.isEmpty(key)) {
            return null;
        }

        String result;
        final int keyLength = key.length();
        if (keyLength >= length) {
            result = key.substring(0, length);
        } else {
            if (TextUtils.isEmpty(pad)) {
                pad = HexXorCodec.decrypt("", "");
            }

            final int padLength = pad.length();
            final StringBuilder builder = new StringBuilder(key);
            // Pad characters are reused cyclically from index 0: key "ab", pad "xy", length 5
            // gives "abxyx".
            for (int i = key.length(), index = 0; i < length; i++, index++) {
                builder.append(pad.charAt(index % padLength));
            }
            result = builder.toString();
        }

        // getBytes() uses the platform default charset, so non-ASCII characters can make the array
        // longer than length.
        return result.getBytes();
    }

    public static String toHexString(final byte[] bytes) {
        final StringBuffer result = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            // Java bytes are signed; adding 256 maps -1 to 255, which prints as "ff".
            int value = bytes[i];
            if (value < 0)
                value += 256;
            // Integer.toHexString gives one digit for values below 16, so the decoded prefix is
            // appended first to keep each byte at a fixed width.
            if (value < 16)
                result.append(HexXorCodec.decrypt("", ""));
            result.append(Integer.toHexString(value));
        }
        return result.toString().toLowerCase();
    }
}
