/*
 * Builds endpoints and request ids for upload signaling calls. getApiDomainConfig parses the
 * "upload" endpoint JSON into an API domain plus an A/B test string, and getDomain picks one
 * domain from it by index. getSignalingUrl turns that domain, or a configured fallback base when
 * there is none, into a pre-upload or notify URL plus an optional IP to connect to. buildRequestId
 * joins a random prefix, a hex digest checksum and the content length.
 */
package mms.upload.util;

import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import com.google.gson.Gson;
import com.dalveren.messagedigestwrapper.EncryptionLevel;
import com.dalveren.messagedigestwrapper.NativeMessageDigest;
import com.dalveren.mms.mmsgenericuploader.UploadDef.MimeType;
import com.dalveren.mms.mmsgenericuploader.model.UploadCloudConfig;

import config.ConfigProvider;

import endpoint.EndpointConfigManager;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Random;

import pk0.LogManager;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class SignalingUrlUtils {
  public static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

  /**
   * Returns null when the endpoint JSON is missing, parses to null, lacks an API domain, or
   * anything throws; errors are logged and not rethrown.
   */
  @Nullable
  public static Pair<UploadCloudConfig.APIDomain, String> getApiDomainConfig() {
    try {
      final EndpointConfigManager instance = EndpointConfigManager.getInstance();
      final String uploadConfigStr = instance.getEndpoint("upload");
      UploadCloudConfig uploadCloudConfig = new Gson().fromJson(uploadConfigStr,
          UploadCloudConfig.class);
      if (uploadCloudConfig == null || !uploadCloudConfig.hasAPIDomain()) {
        return null;
      }

      return new Pair<>(uploadCloudConfig.data.apiDomain, uploadCloudConfig.abTest);
    } catch (Throwable e) {
      LogManager.getLogger()
          .log("error", "MMSGU_SignalingUrlUtils",
              "SignalingUtils",
              "getPreUploadUrl", "getApiDomainConfig error: " + e,
              Thread.currentThread().getName());
    }
    return null;
  }

  /**
   * Null when there is no config or no API domain; how an out-of-range index is handled is left to
   * APIDomain.getDomain.
   */
  public static UploadCloudConfig.Domain getDomain(Pair<UploadCloudConfig.APIDomain, String> apiDomainConfig, int index){
    if (apiDomainConfig != null && apiDomainConfig.first != null) {
      return apiDomainConfig.first.getDomain(index);
    }
    return null;
  }

  /**
   * Each character is drawn from 36 digits and lowercase letters with SecureRandom; length 0
   * yields "", and a negative length makes the StringBuilder constructor throw.
   */
  public static String randomAlphanumeric(int length) {
    final String CHARS = "0123456789qwertyuiopasdfghjklzxcvbnm";
    Random rand = new SecureRandom();
    StringBuilder stringBuilder = new StringBuilder(length);
    for (int i = 0; i < length; i++) {
      stringBuilder.append(CHARS.charAt(rand.nextInt(CHARS.length())));
    }
    return stringBuilder.toString();
  }


  @NonNull
  public static Pair<String, String> getSignalingUrl(int type, MimeType mimeType,
      @Nullable Pair<UploadCloudConfig.APIDomain, String> apiDomainConfig, int index) {
    UploadCloudConfig.Domain d = getDomain(apiDomainConfig, index);
    String BaseUrl = d != null ?
        (TextUtils.isEmpty(d.headerHost) ? "https://" + d.domain + "/" :
            "https://" + d.headerHost + "/") : ConfigProvider.getString("api.mms");
    String ip = d != null ? (TextUtils.isEmpty(d.headerHost) ? null : d.domain) : null;

    LogManager.getLogger()
        .log("info", "MMSGU_SignalingUrlUtils",
            "SignalingUtils",
            "getSignalingUrl-" + type,
            "BaseUrl: " + BaseUrl + ", apiDomainConfig: " + apiDomainConfig
            + ", apiDomainIndex: " + index,
            Thread.currentThread().getName());

    String signalingUrl = BaseUrl;
    if (type == 1) {
      if (mimeType == MimeType.VIDEO || mimeType == MimeType.AUDIO) {
        signalingUrl = BaseUrl + "uploadapi/api/v1/vod/preupload";
      } else if (mimeType == MimeType.IMAGE) {
        signalingUrl = BaseUrl + "uploadapi/api/v1/image/preupload";
      }
    } else if (type == 2) {
      if (mimeType == MimeType.VIDEO || mimeType == MimeType.AUDIO) {
        signalingUrl = BaseUrl + "uploadapi/api/v1/vod/reportupload";
      } else if (mimeType == MimeType.IMAGE) {
        signalingUrl = BaseUrl + "uploadapi/api/v1/image/notify";
      }
    }
    LogManager.getLogger()
        .log("info", "MMSGU_SignalingUrlUtils",
            "SignalingUtils",
            "getSignalingUrl-" + type,
            "SignalingUrl: " + signalingUrl + ", ip: " + ip,
            Thread.currentThread().getName());

    return new Pair<>(signalingUrl, ip);
  }

  /**
   * Empty or null input and a missing algorithm both give "". Each byte is masked to 0..255 and
   * padded to two hex digits, so 0x0A becomes "0a", giving two characters per digest byte; input
   * bytes use the platform default charset.
   */
  public static String digestHex(String data) {
    if (TextUtils.isEmpty(data)) {
      return "";
    }
    try {
      MessageDigest messageDigest;
      messageDigest = NativeMessageDigest.create(EncryptionLevel.TITANIUM);
      byte[] bytes = messageDigest.digest(data.getBytes());
      String hs = "";
      String stmp;
      int len = bytes.length;
      for (int n = 0; n < len; n++) {
        stmp = Integer.toHexString(bytes[n] & 0xFF);
        stmp = (stmp.length() == 1) ? "0" + stmp : stmp;
        hs = hs + stmp;
      }
      return hs.toLowerCase();
    } catch (NoSuchAlgorithmException e) {
      e.printStackTrace();
    }
    return "";
  }

  /**
   * Produces "rnd-checksum-length", e.g. "a1b2c3-<hex>-1024". The checksum is digestHex over the
   * prefix, md5, md5Size, a fixed token and the length joined by "@"; that input is never empty,
   * so it is "" only when the digest algorithm is missing.
   */
  public static String buildRequestId(long contentLength, int md5Size, String md5) {
    String rnd = randomAlphanumeric(6);
    String checkSum = digestHex(
        rnd + "@" + md5 + "@" + md5Size + "@" + "exampleco" + "@" + contentLength);

    return rnd + "-" + checkSum + "-" + contentLength;
  }

  public static String extractHost(String url) {
    String host = null;
    try {
      int start = url.indexOf("://") + "://".length();
      int end = url.indexOf("/", start);
      host = url.substring(start, end < 0 ? url.length() : end);
    } catch (Throwable e) {
      // malformed url: return null
    }
    return host;
  }

  /**
   * Same as getSignalingUrl with type 1.
   */
  @NonNull
  public static Pair<String, String> getPreUploadUrl(MimeType mimeType,
      @Nullable Pair<UploadCloudConfig.APIDomain, String> apiDomainConfig, int index) {
    return getSignalingUrl(1, mimeType, apiDomainConfig, index);
  }

  /**
   * Same as getSignalingUrl with type 2.
   */
  @NonNull
  public static Pair<String, String> getNotifyUrl(MimeType mimeType,
      @Nullable Pair<UploadCloudConfig.APIDomain, String> apiDomainConfig, int index) {
    return getSignalingUrl(2, mimeType, apiDomainConfig, index);
  }
}
