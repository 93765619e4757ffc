/*
 * Moves a per-session key between native code, an exchange payload and encrypted local storage.
 * fetchSessionKey gets a raw blob from NativeBridge code 20480 and passes it through code 20482.
 * It caches the blob in Base64 under the session id and returns a Base64 JSON payload holding the
 * SpsSdkCore token and the transformed bytes. decryptAndStore decrypts a returned value with the
 * blob cached under its key argument, then re-encrypts the result into SpCache.
 * buildEncryptedRequest reads that stored value back and decrypts it, then has code 20481 turn it,
 * with a time bucket, into a message wrapped with the token. Any failure yields an empty string or
 * false.
 */
package com.dalveren.shpssdk.util;

import android.text.TextUtils;

import com.dalveren.shpssdk.ResultParcel;
import com.dalveren.shpssdk.NativeBridge;
import com.dalveren.shpssdk.codec.HexXorCodec;
import com.dalveren.shpssdk.timesync.ntp.TimeSyncManager;

import java.util.HashMap;

import org.json.JSONObject;

public class SecureRequestCodec {
    /**
     * KEY_PREFIX plus the session id names the SpCache entry; SALT goes into padKey so that
     * storing and reading derive the same AES key.
     */
    private static final String KEY_PREFIX = HexXorCodec.decrypt("04135A", "wwwvuuuvw");
    private static final String SALT = HexXorCodec.decrypt("3737353130", "vuvuuuvvu");
    /**
     * Base64 blobs from fetchSessionKey, keyed by session id; held only in memory, so they are
     * gone after the process ends.
     */
    private static final HashMap<String, String> keyCache = new HashMap<>();

    public static String buildEncryptedRequest(String sessionId) {
        if (TextUtils.isEmpty(sessionId)) {
            return "";
        }
        try {
            // An empty value here means decryptAndStore has not stored a key for this session.
            String key = SpCache.getString(KEY_PREFIX + sessionId, "");
            if (TextUtils.isEmpty(key)) {
                return "";
            }
            // The Base64 form of padKey(sessionId, SALT, 32) is the same key decryptAndStore
            // encrypted with, so only the matching session id recovers the raw key.
            String rawKey = CryptoUtils.aesDecrypt(key, CryptoUtils.base64Encode(CryptoUtils.padKey(sessionId, SALT, 32)));
            JSONObject params = new JSONObject();
            params.put(HexXorCodec.decrypt("06101313", "uuvwvuvuu"), rawKey);
            // Synced time is cut into 3000 ms steps and sent in hex: at 9,000,000 ms this gives
            // 9,000,000 / 3000 = 3000, sent as bb8.
            params.put(HexXorCodec.decrypt("011C1B12", "uuvwuuvuv"), Long.toHexString(TimeSyncManager.getSyncedTimeMillis() / 3000L));
            params.put(HexXorCodec.decrypt("1B121B", "wwuuvvvwu"), 6);
            ResultParcel r = NativeBridge.createResult(20481, params.toString());
            // Only resultFlags 1 with a non-empty message counts as success.
            if (r.resultFlags != 1 || TextUtils.isEmpty(r.resultMessage)) {
                return "";
            }
            JSONObject req = new JSONObject();
            req.put(HexXorCodec.decrypt("121005", "vvuuvvwvw"), SpsSdkCore.getInstance().getToken(RiskTokenManager.getInstance().getContext()));
            req.put(HexXorCodec.decrypt("001205151A1110", "vwwvuuuwv"), r.resultMessage);
            return CryptoUtils.base64Encode(req.toString().getBytes());
        } catch (Throwable t) {
            t.printStackTrace();
            return "";
        }
    }

    /**
     * Returns true only when a blob is cached under key and both the decryption and the storage
     * call complete; the cache entry is left in place.
     */
    public static boolean decryptAndStore(String sessionId, String key, String encryptedVal) {
        if (TextUtils.isEmpty(sessionId) || TextUtils.isEmpty(key) || TextUtils.isEmpty(encryptedVal)) {
            return false;
        }
        try {
            String cached = keyCache.get(key);
            if (TextUtils.isEmpty(cached)) {
                return false;
            }
            // The cached Base64 blob serves as the AES key for encryptedVal.
            String rawKey = CryptoUtils.aesDecrypt(encryptedVal, cached);
            SpCache.putString(KEY_PREFIX + sessionId, CryptoUtils.aesEncrypt(rawKey, CryptoUtils.base64Encode(CryptoUtils.padKey(sessionId, SALT, 32))));
            return true;
        } catch (Throwable t) {
            t.printStackTrace();
            return false;
        }
    }

    public static String fetchSessionKey(String sessionId) {
        if (TextUtils.isEmpty(sessionId)) {
            return "";
        }
        try {
            ResultParcel r1 = NativeBridge.createEmptyResult(20480);
            // Both native calls must answer with resultFlags 3 and non-empty bytes; anything else
            // returns an empty string before anything is cached.
            if (r1.resultFlags != 3) {
                return "";
            }
            byte[] rawBlob = r1.rawValue;
            if (rawBlob == null || rawBlob.length <= 0) {
                return "";
            }
            ResultParcel r2 = NativeBridge.createBytesResult(20482, rawBlob);
            if (r2.resultFlags != 3 || r2.rawValue == null || r2.rawValue.length <= 0) {
                return "";
            }
            JSONObject payload = new JSONObject();
            payload.put(HexXorCodec.decrypt("131307", "wuwvuuwuw"), SpsSdkCore.getInstance().getToken(RiskTokenManager.getInstance().getContext()));
            payload.put(HexXorCodec.decrypt("1C100E", "wuwuwuvvu"), CryptoUtils.base64Encode(r2.rawValue));
            payload.put(HexXorCodec.decrypt("061D", "vvvvwuvuu"), HexXorCodec.decrypt("44", "uwuwuuwww"));
            // The blob is cached only after both native calls succeed, for decryptAndStore to use
            // when the exchanged value comes back.
            keyCache.put(sessionId, CryptoUtils.base64Encode(rawBlob));
            return CryptoUtils.base64Encode(payload.toString().getBytes());
        } catch (Throwable t) {
            t.printStackTrace();
            return "";
        }
    }
}
