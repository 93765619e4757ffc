package mms.upload.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;

import com.dalveren.foody.common.framework.sp.SafelySpManager;

import java.nio.charset.StandardCharsets;

import pk0.LogManager;

/**
 * Secure wrapper for sharedPreferences
 */
public class MmsSecureSharedPreferences {
    public static final byte[] secretKey = "YOUR_SECURE_KEY_HERE".getBytes(StandardCharsets.UTF_8);

    public final SharedPreferences prefs;

    /**
     * Initialize secure PM
     *
     * @param context        App contetx
     * @param sharedFileName pm file name
     * @param mode           pm mode
     */
    public MmsSecureSharedPreferences(@NonNull Context context, @NonNull String sharedFileName, int mode) {
        prefs = SafelySpManager.getSafelySp(sharedFileName, mode);
    }

    /**
     * read string from sp, support compatible with plaintext reading
     *
     * @param key          key
     * @param defaultValue defalt value
     * @return null if error
     */
    public String getString(String key, String defaultValue) {
        // Null as the default tells a missing key apart from a stored value.
        String data = prefs.getString(key, null);
        String result = data;
        // Plaintext without the header is rewritten in encrypted form on first read and returned
        // unchanged.
        if (data == null) {
            return defaultValue;
        } else if (isEncrypted(data)) {
            try {
                result = decrypt(data);
            } catch (Exception e) {
                result = defaultValue;
            }
        } else {
            // Compatible old ver data
            putString2(key, data);
            result = data;
        }

        return result;
    }

    /**
     * write string to sp
     *
     * @param key key
     * @param data value string
     */
    public void putString2(String key, String data) {
        if (TextUtils.isEmpty(data)) {
            // Empty or null is stored as "" without the header, so it reads back through the
            // plaintext path.
            prefs.edit().putString(key, "").apply();
        } else {
            // encrypt and write data
            String encryptData = encrypt(data);
            prefs.edit().putString(key, encryptData).apply();
        }
    }

    /**
     * checking if data was encrypted at pm
     *
     * @param data string data was read from pm
     */
    public final boolean isEncrypted(String data) {
        if (TextUtils.isEmpty(data)) {
            return false;
        }
        // The header is 14 chars, which decrypt skips with substring(14), so the two must change
        // together.
        String header = "MMS_ENCRYPTED_";
        return data.startsWith(header);
    }

    /**
     * Simple encrypt without anti-decrypt used.
     *
     * @param plainText plaintext string
     * @return base64 encoded string
     */
    public final String encrypt(String plainText) {
        if (TextUtils.isEmpty(plainText)) {
            return "";
        }
        byte[] plainBytes = plainText.getBytes(StandardCharsets.UTF_8);
        byte[] encrpytedBytes = new byte[plainBytes.length];
        for (int i = 0; i < plainBytes.length; i++) {
            // XOR with the key repeating by index, so running the same loop again restores the
            // bytes. decrypt mirrors this.
            encrpytedBytes[i] = (byte) (plainBytes[i] ^ secretKey[i % secretKey.length]);
        }
        return "MMS_ENCRYPTED_" + Base64.encodeToString(encrpytedBytes, Base64.DEFAULT);
    }

    /**
     * Recover plaintext from encrypted string
     *
     * @param encryptedText base64 encoded string
     * @return plaintext
     */
    public final String decrypt(String encryptedText) {
        if (TextUtils.isEmpty(encryptedText)) {
            return "";
        }
        try {
            // Strips the 14-char header before Base64 decoding.
            byte[] encryptedBytes = Base64.decode(encryptedText.substring(14), Base64.DEFAULT);
            byte[] decryptedBytes = new byte[encryptedBytes.length];

            for (int i = 0; i < encryptedBytes.length; i++) {
                decryptedBytes[i] = (byte) (encryptedBytes[i] ^ secretKey[i % secretKey.length]);
            }
            return new String(decryptedBytes, StandardCharsets.UTF_8);
        } catch (Exception e) {
            LogManager.getInstance().log("debug", "MMSGU_SecureSP", "MMSSecureSharedPreferences", "decrypt", "decrypt err:" + e.getMessage(), Thread.currentThread().getName());
            return null;
        }
    }
}
