/*
 * Holds process-wide upload settings in static fields that every caller shares. updateCloudConfig
 * copies cloud values into one shared UploadConfig, and the getters read it under that object's
 * lock, substituting defaults for values that are zero or negative. initAbTest runs once: it reads
 * the listed A/B test keys into group and value maps and derives the S3 client mode, debug logging
 * and congestion control from them. getAbTestParams joins those values with the cloud A/B string.
 * updateApplyCongestionQuicDomains must run before initAbTest for initAbTest to apply congestion
 * control.
 */
package mms.upload.util;

import android.text.TextUtils;

import com.dalveren.cronet.entity.CongestionControlItem;
import com.dalveren.cronet.service.CronetOptionsService;
import com.dalveren.mms.mmsgenericuploader.model.cloudconfig.CloudConfig;

import config.AbTestProvider;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Objects;

import pk0.LogManager;

import model.UploadBizConfig;

import registry.BizConfigRegistry;

import service.ServiceLocator;

public class UploadSettingUtils {
  /**
   * Turned on only by initAbTest, when the debug-log key has group "true".
   */
  public static boolean debugLogEnabled = false;
  /**
   * Set from enableCongestionControl's result in initAbTest; while it is true, initAbTest does not
   * call enableCongestionControl again.
   */
  public static boolean useCongestionControl = false;
  /**
   * QUIC domains that enableCongestionControl attaches algorithm entries to; null until
   * updateApplyCongestionQuicDomains stores an array.
   */
  public static String[] applyCongestionQuicDomains;

  /**
   * Per-business configs keyed by the business id as a decimal string; a later setUploadConfig for
   * the same id replaces the entry.
   */
  public static HashMap<String, UploadBizConfig> uploadConfigs = new HashMap<>();
  /**
   * Final, so it serves as the one lock for the getters and updateCloudConfig; updates copy fields
   * into it instead of replacing it.
   */
  public static final CloudConfig.UploadConfig uploadConfig = new CloudConfig.UploadConfig();
  /**
   * Group names per test key, filled by initAbTest together with abTestValues.
   */
  public static final HashMap<String, String> abTestGroups = new HashMap<String, String>();
  public static final HashMap<String, String> abTestValues = new HashMap<String, String>();
  /**
   * Keys initAbTest reads; empty entries are skipped.
   */
  public static final String[] ABTEST_KEYS = new String[]{
      "mms_s3_use_okhttp_android",
      "mms_can_upload_debug_log_android",
      // 开关
  };
  /**
   * Set only at the end of initAbTest, so every later call returns at once.
   */
  public static boolean abTestInitialized = false;

  /**
   * Appends each non-empty recorded value followed by ";", then the cloud A/B string the same way.
   * Values {"2","1"} with cloud "x" give "2;1;x;", in HashMap iteration order, which is
   * unspecified. With nothing recorded and no cloud string the result is "".
   */
  public static String getAbTestParams() {
    String abTestParams = "";
    Collection<String> values = abTestValues.values();
    Iterator<String> iter = values.iterator();
    while (iter.hasNext()) {
      String value = (String) iter.next();
      if (!TextUtils.isEmpty(value)) {
        abTestParams += value + ";";
      }
    }

    // 来自云端
    if (!TextUtils.isEmpty(uploadConfig.abTest)) {
      abTestParams += uploadConfig.abTest + ";";
    }
    return abTestParams;
  }

  /**
   * Null for an empty key or for a key initAbTest did not record.
   */
  public static String getAbTestValue(String key) {
    if (TextUtils.isEmpty(key)) {
      return null;
    }
    return abTestValues.get(key);
  }

  /**
   * A zero or negative configured value falls back to 30000. The getters below follow the same
   * rule with their own defaults.
   */
  public static long getSignalingConnectTimeout() {
    synchronized (uploadConfig) {
      return uploadConfig.signalingConnectTimeout > 0 ? uploadConfig.signalingConnectTimeout
          : 30 * 1000;
    }
  }

  public static long getSignalingRWTimeout() {
    synchronized (uploadConfig) {
      return uploadConfig.signalingRWTimeout > 0 ? uploadConfig.signalingRWTimeout
          : 30 * 1000;
    }
  }

  public static int getSignalingRetryCount() {
    synchronized (uploadConfig) {
      return uploadConfig.signalingRetryCount > 0 ? uploadConfig.signalingRetryCount : 1;
    }
  }

  /**
   * -1 comes back when the value is unset or not positive, and the same holds for the other
   * getters that default to -1.
   */
  public static int getTolerableContinuousConnectFailCount() {
    synchronized (uploadConfig) {
      return uploadConfig.tolerableContinuousConnectFailCount > 0 ?
          uploadConfig.tolerableContinuousConnectFailCount : -1;
    }
  }

  public static int getTolerableContinuousUploadFailCount() {
    synchronized (uploadConfig) {
      return uploadConfig.tolerableContinuousUploadFailCount > 0 ?
          uploadConfig.tolerableContinuousUploadFailCount : -1;
    }
  }

  public static int getUploadConnectTimeout() {
    synchronized (uploadConfig) {
      return uploadConfig.uploadConnectTimeout > 0 ? uploadConfig.uploadConnectTimeout : 30 * 1000;
    }
  }

  /**
   * Defaults to 60000, double the 30000 connect-timeout default.
   */
  public static int getUploadRWTimeout() {
    synchronized (uploadConfig) {
      return uploadConfig.uploadRWTimeout > 0 ? uploadConfig.uploadRWTimeout : 60 * 1000;
    }
  }

  public static int getUploadRecordExpiredDuration() {
    synchronized (uploadConfig) {
      return (uploadConfig.uploadRecordExpiredDuration > 0) ?
          uploadConfig.uploadRecordExpiredDuration : -1;
    }
  }

  /**
   * Defaults to 2, against 1 for signaling retries.
   */
  public static int getUploadRetryCount() {
    synchronized (uploadConfig) {
      return uploadConfig.uploadRetryCount > 0 ? uploadConfig.uploadRetryCount : 2;
    }
  }

  public static int getUploadTimeoutOfEachMB() {
    synchronized (uploadConfig) {
      return uploadConfig.uploadTimeoutOfEachMB > 0 ? uploadConfig.uploadTimeoutOfEachMB : -1;
    }
  }

  /*
   * S3 upload client mode chosen by the mms_s3_use_okhttp_android AB test group, -1 when unset.
   */
  public static int s3Mode = -1;

  public static int getS3Mode() {
    return s3Mode;
  }

  public static boolean isDebugLogEnabled() {
    return debugLogEnabled;
  }

  /**
   * Synchronized on the class, and the flag is set only after the loop, so concurrent first calls
   * run the loop once. A key is skipped when its group contains "default" or its long value is not
   * positive; otherwise its group and value are recorded and the group drives the state set below.
   */
  public static synchronized void initAbTest() {
    if (abTestInitialized) {
      return;
    }

    for (String key : ABTEST_KEYS) {
      if (TextUtils.isEmpty(key)) {
        continue;
      }

      String groupId = AbTestProvider.getString(key);
      if (!TextUtils.isEmpty(groupId) && groupId.contains("default")) {
        continue;
      }

      long longValue = AbTestProvider.getLong(key);
      if (longValue <= 0) {
        continue;
      }
      String value = String.valueOf(longValue);

      abTestGroups.put(key, groupId);
      abTestValues.put(key, value);

      // Known groups map to modes 0 to 6, and an unknown group leaves s3Mode at -1. Modes 5 and 6
      // also try to turn on congestion control, with the S3C or the BBR algorithm name.
      if (TextUtils.equals(key, "mms_s3_use_okhttp_android")) {
        if (groupId.equals("s3_origin")) {
          s3Mode = 0;
        } else if (groupId.equals("s3_okhttp_async_url_client")) {
          s3Mode = 1;
        } else if (groupId.equals("s3_okhttp_async")) {
          s3Mode = 2;
        } else if (groupId.equals("s3_url_http_client_okhttp_async")) {
          s3Mode = 3;
        } else if (groupId.equals("s3_url_http_client")) {
          s3Mode = 4;
        } else if (groupId.equals("s3_okhttp_async_s3c")) {
          s3Mode = 5;
          // A false return, from a missing service or no domains, leaves the flag false.
          if (!useCongestionControl) {
            useCongestionControl = enableCongestionControl("kS3C");
          }
        } else if (groupId.equals("s3_okhttp_async_bbr")) {
          s3Mode = 6;
          if (!useCongestionControl) {
            useCongestionControl = enableCongestionControl("kBBR");
          }
        }
      } else if (TextUtils.equals(key, "mms_can_upload_debug_log_android")) {
        if (groupId.equals("true")) {
          debugLogEnabled = true;
          LogManager.getLogger().log("info",
                  "MMSGU_UploadSettingUtils", "UploadSettingUtils",
                  "initABTest", "mms_can_upload_debug_log_android = true", Thread.currentThread().getName());
        }
      }
    }
    LogManager.getLogger().log("info",
        "MMSGU_UploadSettingUtils", "UploadSettingUtils",
        "initABTest", "init abtest, only once",
        Thread.currentThread().getName());
    abTestInitialized = true;
  }

  /**
   * Returns false when the Cronet options service is absent or the domain list is null or empty.
   * Otherwise it adds one item per non-empty domain with the given algorithm name and returns
   * true, even if every entry was empty. The service is looked up again for each domain, and
   * requireNonNull throws if that lookup returns null.
   */
  public static boolean enableCongestionControl(String congestionControl) {
    CronetOptionsService cronetOptionsService = ServiceLocator.instance.getService(
        CronetOptionsService.class);
    if (cronetOptionsService == null)
      return false;
    String[] quicDomains = applyCongestionQuicDomains;
    if (quicDomains == null || quicDomains.length == 0)
      return false;
    for (String quicDomain : quicDomains) {
      if (!TextUtils.isEmpty(quicDomain)) {
        CronetOptionsService cronetOptionsService2 = ServiceLocator.instance.getService(
            CronetOptionsService.class);
        Objects.requireNonNull(cronetOptionsService2);
        cronetOptionsService2.addCongestionControlItem(
            new CongestionControlItem(quicDomain, congestionControl));
        LogManager.getLogger().log("debug",
            "MMSGU_UploadSettingUtils", "UploadSettingUtils",
            "setQuicCCAlgorithm", "quicDomain:" + quicDomain + ", " + "ccType = " + congestionControl,
            Thread.currentThread().getName());
      }
    }
    return true;
  }

  /**
   * A null config is only logged. The biz config is registered after the entry is stored, under
   * the class lock that initAbTest also uses.
   */
  public static synchronized void setUploadConfig(int biz, UploadBizConfig uploadConfig_) {
    if (uploadConfig_ != null) {
      uploadConfigs.put(String.valueOf(biz), uploadConfig_);
      if (uploadConfig_.bizConfig != null) {
        BizConfigRegistry.getInstance().register(biz, uploadConfig_.bizConfig);
      }
    }
    LogManager.getLogger().log("info",
        "MMSGU_UploadSettingUtils", "UploadSettingUtils",
        "setUploadConfig", "biz = " + biz + "uploadConfig:" + uploadConfig_,
        Thread.currentThread().getName());
  }

  /**
   * Stores the caller's array itself, so later changes to that array are seen. It only has effect
   * through the next enableCongestionControl call.
   */
  public static void updateApplyCongestionQuicDomains(String[] applyCongestionQuicDomainList) {
    LogManager.getLogger().log("debug",
        "MMSGU_UploadSettingUtils", "UploadSettingUtils",
        "updateApplyCongestionQuicDomains",
        "applyCongestionQuicDomainList:" + Arrays.toString(applyCongestionQuicDomainList),
        Thread.currentThread().getName());
    applyCongestionQuicDomains = applyCongestionQuicDomainList;
  }

  /**
   * Null input is ignored. Every field is copied, including non-positive ones, which the getters
   * then replace with defaults. The copy holds the same lock as the getters, so they wait until
   * all fields are written.
   */
  public static void updateCloudConfig(CloudConfig.UploadConfig uploadConfig_) {
    synchronized (uploadConfig) {
      if (uploadConfig_ != null) {
        uploadConfig.signalingRetryCount = uploadConfig_.signalingRetryCount;
        uploadConfig.signalingConnectTimeout = uploadConfig_.signalingConnectTimeout;
        uploadConfig.signalingRWTimeout = uploadConfig_.signalingRWTimeout;
        uploadConfig.uploadRetryCount = uploadConfig_.uploadRetryCount;
        uploadConfig.uploadConnectTimeout = uploadConfig_.uploadConnectTimeout;
        uploadConfig.uploadRWTimeout = uploadConfig_.uploadRWTimeout;
        uploadConfig.uploadTimeoutOfEachMB = uploadConfig_.uploadTimeoutOfEachMB;
        uploadConfig.uploadRecordExpiredDuration = uploadConfig_.uploadRecordExpiredDuration;
        uploadConfig.tolerableContinuousConnectFailCount =
            uploadConfig_.tolerableContinuousConnectFailCount;
        uploadConfig.tolerableContinuousUploadFailCount =
            uploadConfig_.tolerableContinuousUploadFailCount;
        uploadConfig.abTest = uploadConfig_.abTest;

        LogManager.getLogger().log("debug",
            "MMSGU_UploadSettingUtils", "UploadSettingUtils",
            "updateCloudConfig", "uploadConfig:" + uploadConfig_,
            Thread.currentThread().getName());
      }
    }
  }
}
