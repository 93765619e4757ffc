/*
 * Storage helpers built around one encrypted preferences file, plus a file digest routine. Speed
 * history and per-target certificate caches are stored as JSON strings through
 * MmsSecureSharedPreferences, which encrypts on write and decrypts on read. Every preference
 * method is static synchronized and shares the class lock, so their reads and read-modify-write
 * updates do not interleave with each other. The certificate methods build Gson instances with
 * custom AdditionalCertificate adapters. computeFileDigest streams a file through a native message
 * digest and reports a hex string or an error in a DigestResult instead of throwing.
 */
package mms.upload.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dalveren.messagedigestwrapper.EncryptionLevel;
import com.dalveren.messagedigestwrapper.NativeMessageDigest;
import com.dalveren.mms.mmsgenericuploader.UploadDef;
import com.dalveren.mms.mmsgenericuploader.model.AdditionalCertificate;
import com.dalveren.mms.mmsgenericuploader.model.AdditionalCertificateDeserializer;
import com.dalveren.mms.mmsgenericuploader.model.AdditionalCertificateSerializer;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.List;

import pk0.LogManager;
import qk0.CertificateItem;

public class FileOperationUtils {

    /**
     * Lowercase digits indexed by a nibble value from 0 to 15, used by toHex.
     */
    public static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    /**
     * Holds either a digest with success true, or an error stack trace with success false, in
     * which case digest stays null.
     */
    public static class DigestResult {
        public String digest;
        public boolean success;
        public String error;
    }

    /**
     * putString2 stores a null or empty value as an empty string.
     */
    public static synchronized void saveSpeedHistory(@NonNull Context context, @Nullable String speedsMapStr) {
        MmsSecureSharedPreferences prefs = new MmsSecureSharedPreferences(context, "mms_upload_info", Context.MODE_PRIVATE);
        prefs.putString2("key_mms_history_video_upload_speed", speedsMapStr);
    }

    public static synchronized String readSpeedHistory(@NonNull Context context) {
        MmsSecureSharedPreferences prefs = new MmsSecureSharedPreferences(context, "mms_upload_info", Context.MODE_PRIVATE);
        // Returns the decrypted JSON, or the empty default when the key is absent.
        String historySpeedMap = prefs.getString("key_mms_history_video_upload_speed", "");
        return historySpeedMap;
    }

    /**
     * Read-modify-write of the certificate object stored under a key suffixed with targetId. The
     * method is synchronized so that two calls for the same target cannot lose an added item.
     */
    public static synchronized void cacheAdditionalCertificate(int targetId, @NonNull Context context, CertificateItem cacheCertificate){
        // init sp
        MmsSecureSharedPreferences prefs = new MmsSecureSharedPreferences(context, "mms_upload_info", Context.MODE_PRIVATE);

        // The id is appended directly to the key: targetId 7 gives
        // mms_upload_additional_certificate_v17.
        String cacheCertificatesStr = prefs.getString("mms_upload_additional_certificate_v1" + targetId, "");
        LogManager.getInstance().log("debug", "MMSGU_FileOperUtils", "FileOperationUtils", "cacheAdditionalCertificate", "current cache length:" + (cacheCertificatesStr == null ? 0 : cacheCertificatesStr.length()), Thread.currentThread().getName());
        // build gson
        GsonBuilder builder_toJson = new GsonBuilder();
        Gson gson_toJson = builder_toJson.registerTypeAdapter(AdditionalCertificate.class, new AdditionalCertificateSerializer()).create();

        GsonBuilder builder_fromJson = new GsonBuilder();
        Gson gson_fromJson = builder_fromJson.registerTypeAdapter(AdditionalCertificate.class, new AdditionalCertificateDeserializer()).create();

        // read sp data
        AdditionalCertificate cacheCertificates = null;
        // When the entry is absent or empty, parsing is skipped and a new AdditionalCertificate is
        // created below.
        if(!TextUtils.isEmpty(cacheCertificatesStr)) {
            cacheCertificates = gson_fromJson.fromJson(cacheCertificatesStr, AdditionalCertificate.class);
        }

        if(cacheCertificates != null) {
            // add cache certificate
            cacheCertificates.addAdditionalCertificate(cacheCertificate);
        } else {
            // build cache object
            cacheCertificates = new AdditionalCertificate();
            cacheCertificates.addAdditionalCertificate(cacheCertificate);
        }
        // The whole updated object is serialized and replaces the previously stored string.
        String cacheCertificatesStr2 = gson_toJson.toJson(cacheCertificates);
        LogManager.getInstance().log("debug", "MMSGU_FileOperUtils", "FileOperationUtils", "cacheAdditionalCertificate", "latest cache length:" + (cacheCertificatesStr2 == null ? 0 : cacheCertificatesStr2.length()), Thread.currentThread().getName());

        // push sp
        prefs.putString2("mms_upload_additional_certificate_v1" + targetId, cacheCertificatesStr2);
    }

    /**
     * Returns the cached items that match mode and mimeType, or null when nothing is cached for
     * targetId.
     */
    public static synchronized List<CertificateItem> getAdditionalCertificate(int targetId, @NonNull Context context, int mode, UploadDef.MimeType mimeType){
        // Read cache
        MmsSecureSharedPreferences prefs = new MmsSecureSharedPreferences(context, "mms_upload_info", Context.MODE_PRIVATE);
        String cacheCertificatesStr = prefs.getString("mms_upload_additional_certificate_v1" + targetId, "");
        LogManager.getInstance().log("debug", "MMSGU_FileOperUtils", "FileOperationUtils", "getAdditionalCertificate", "cache length:" + (cacheCertificatesStr == null ? 0 : cacheCertificatesStr.length()), Thread.currentThread().getName());
        if(TextUtils.isEmpty(cacheCertificatesStr)) { return null; }

        // build gson
        GsonBuilder builder_fromJson = new GsonBuilder();
        Gson gson_fromJson = builder_fromJson.registerTypeAdapter(AdditionalCertificate.class, new AdditionalCertificateDeserializer()).create();

        // read sp data
        AdditionalCertificate cacheCertificates = null;
        if(!TextUtils.isEmpty(cacheCertificatesStr)) {
            cacheCertificates = gson_fromJson.fromJson(cacheCertificatesStr, AdditionalCertificate.class);
        }

        // After the lookup the object is serialized and written back, so the stored entry reflects
        // its state after getAdditionalCertificate has run.
        List<CertificateItem> result = cacheCertificates.getAdditionalCertificate(mode, mimeType);

        // Recover cache
        GsonBuilder builder_toJson = new GsonBuilder();
        Gson gson_toJson = builder_toJson.registerTypeAdapter(AdditionalCertificate.class, new AdditionalCertificateSerializer()).create();

        String cacheCertificatesStr2 = gson_toJson.toJson(cacheCertificates);
        prefs.putString2("mms_upload_additional_certificate_v1" + targetId, cacheCertificatesStr2);
        LogManager.getInstance().log("debug", "MMSGU_FileOperUtils", "FileOperationUtils", "getAdditionalCertificate", "latest cache length:" + (cacheCertificatesStr2 == null ? 0 : cacheCertificatesStr2.length()), Thread.currentThread().getName());
        return result;
    }

    public static DigestResult computeFileDigest(File file){
        DigestResult result = new DigestResult();
        // try-with-resources closes the stream on both success and failure.
        try (InputStream inputStream = new FileInputStream(file)) {
            MessageDigest messageDigest = NativeMessageDigest.create(EncryptionLevel.TITANIUM);
            byte[] buffer = new byte[8192];
            int numRead = 0;
            // Reads 8 KB chunks until read returns -1 at end of file; an empty file gives the
            // digest of zero bytes.
            while ((numRead = inputStream.read(buffer)) > 0) {
                messageDigest.update(buffer, 0, numRead);
            }
            result.digest = toHex(messageDigest.digest());
            result.success = true;
        } catch (Exception e) {
            result.success = false;
            result.error = Log.getStackTraceString(e);
        }
        return result;
    }

    public static String toHex(byte[] data) {
        // Two characters per byte, high nibble first. The byte 0xA5 gives "a5": masking with 0x0f
        // after the shift removes the sign bits, so negative bytes still index 0 to 15.
        StringBuilder stringBuilder = new StringBuilder(data.length * 2);
        for (byte b : data) {
            stringBuilder.append(HEX_DIGITS[(b >> 4) & 0x0f]).append(HEX_DIGITS[b & 0x0f]);
        }
        return stringBuilder.toString();
    }
}
