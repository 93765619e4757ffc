/*
 * Holds the SDK's remote settings in a lazily created singleton. Two string-to-string maps are
 * filled by parseInto from delimited key-value text: the constructor restores them from SpCache,
 * and setAccessToken and setContent replace them whole. Typed getters read the maps through
 * getValue and fall back to DefaultConfig values. The expiry checks compare TimeSyncManager's
 * synced clock with either lastUpdateTime or a persisted expiry time. Session and token state live
 * in volatile fields, and the token is fetched from NativeBridge on demand when no session has
 * supplied one.
 */
package com.dalveren.shpssdk.config;

import android.content.Context;
import android.text.TextUtils;

import com.dalveren.shpssdk.NativeBridge;
import com.dalveren.shpssdk.ResultParcel;
import com.dalveren.shpssdk.codec.HexXorCodec;
import com.dalveren.shpssdk.timesync.ntp.TimeSyncManager;
import com.dalveren.shpssdk.util.DeviceInfo;
import com.dalveren.shpssdk.util.ErrorReporter;
import com.dalveren.shpssdk.util.RiskTokenManager;
import com.dalveren.shpssdk.util.SdkLog;
import com.dalveren.shpssdk.util.SpCache;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * @description 远程配置管理
 * @apiNote 管理SDK远程配置，支持热更新
 */
public final class RemoteConfig {

    /**
     * 单例实例
     */
    public volatile static RemoteConfig instance;

    /**
     * Settings read by the timeout, interval, enabled, hosts, threshold, retry and request-timeout
     * getters; replaced as a whole map by setAccessToken rather than mutated in place.
     */
    private volatile HashMap<String, String> primaryConfig;

    /**
     * Settings for batch size, poll count and queue size, replaced as a whole map by setContent.
     */
    private volatile HashMap<String, String> secondaryConfig;

    /**
     * Set by updateSession or fetched lazily in getCachedToken; getValidSessionId falls back to
     * it.
     */
    private volatile String cachedToken;

    private volatile String sessionId;

    /**
     * Zero or negative means "never updated", which makes isExpired and isCacheExpired report
     * false.
     */
    private volatile long lastUpdateTime;

    /**
     * The three flags below are set by readAndMark when it returns a non-empty value for the
     * matching key, and are read by clearFlags; nothing shown resets them to false.
     */
    private final AtomicBoolean sessionFlag = new AtomicBoolean(false);

    private final AtomicBoolean cacheFlag = new AtomicBoolean(false);

    private final AtomicBoolean pageFlag = new AtomicBoolean(false);

    private static final String lastUpdateKey = HexXorCodec.decrypt("0605062A1C1A0403", "uuuuwvvww");
    private static final String expireTimeKey = HexXorCodec.decrypt("050605291D1B040502", "vvvvvwwwv");
    private static final String deviceIdKey = HexXorCodec.decrypt("1E161A13151312", "uuvwvuuww");
    public static final String sessionFlagKey = HexXorCodec.decrypt("1D151B11141010130504", "vvwuwvwvw");
    public static final String cacheFlagKey = HexXorCodec.decrypt("1D06141912161112100404", "vvwuvuwuu");
    public static final String pageFlagKey = HexXorCodec.decrypt("1D141B1315111216061F051204130507", "vwwwvwuwv");
    private static final String accessKey = HexXorCodec.decrypt("1E1415131006", "uuvuwuwww");
    public static final String intervalKey = HexXorCodec.decrypt("021E181046", "vwuuwuvuv");
    public static final String timeoutKey = HexXorCodec.decrypt("011C1B1345", "uuvvwwwvu");
    public static final String retryWindowKey = HexXorCodec.decrypt("031F1A1044", "wvwuwvvwu");
    public static final String enabledKey = HexXorCodec.decrypt("06015A1801", "uuwvuwuuv");
    public static final String hostsKey = HexXorCodec.decrypt("04035A1D05", "wwwuvvwuw");
    public static final String thresholdKey = HexXorCodec.decrypt("05025B0118", "vvvuwwvvv");
    public static final String retryCountKey = HexXorCodec.decrypt("05025A0416", "vvwvuwuwv");
    public static final String maxAgeKey = HexXorCodec.decrypt("06035B0401", "uwvvuwuvu");
    private static final String contentKey = HexXorCodec.decrypt("1D160514131204", "vwvwuuwuw");
    public static final String batchSizeKey = HexXorCodec.decrypt("041F", "wvvwvvwvu");
    public static final String pollCountKey = HexXorCodec.decrypt("0410", "wuuwwvuuw");
    public static final String queueSizeKey = HexXorCodec.decrypt("0403", "wwvvuuwvu");
    public static final String clearKey = HexXorCodec.decrypt("040C5A021C1B13", "wvwvuvvwv");
    public static final String pageUrlKey = HexXorCodec.decrypt("4445114213411310111342144F4440154643414E474112474414461142401145", "wwwwvwvvw");
    public static final String apiHostKey = HexXorCodec.decrypt("47411241444F134047414E4F17444F1244434046124D46131347404341134146", "uwvuvvvwv");
    public static final String logUrlKey = HexXorCodec.decrypt("4347151312134C40401341431511131647124640444E42404515104544101643", "wwvwwvuwv");
    public static final String countryFlagKey = HexXorCodec.decrypt("144F124E4C471111444141444417141540471440434F4346124D161644134010", "uvwvuuwuu");
    public static final String switchKey = HexXorCodec.decrypt("46404641404115444012461343421746124F424F44144345474E404E1314404F", "wwuuwuwvv");


    /**
     * Restores lastUpdateTime and both maps from SpCache, so getters return persisted settings
     * before any new ones arrive; an empty stored string leaves a map empty.
     */
    private RemoteConfig() {
        primaryConfig = new HashMap<>();
        secondaryConfig = new HashMap<>();
        lastUpdateTime = SpCache.getLong(HexXorCodec.decrypt("050604291E1B0501", "vvwvuwwuu"), 0);
        parseInto(primaryConfig, SpCache.getString(HexXorCodec.decrypt("1E1715101205", "uvvvuvwuu"), ""));
        parseInto(secondaryConfig, SpCache.getString(HexXorCodec.decrypt("1C140514101104", "wuvwvvwuv"), ""));
    }

    /**
     * 获取单例实例
     *
     * @return RemoteConfig实例
     */
    public static RemoteConfig getInstance() {
        // Double-checked locking: the volatile field lets most calls skip the lock, and the second
        // check stops two threads that both saw null from creating two instances.
        if (instance == null) {
            synchronized (RemoteConfig.class) {
                if (instance == null) {
                    instance = new RemoteConfig();
                }
            }
        }
        return instance;
    }

    /**
     * Converts the stored string to the boxed type of defaultValue. A String default returns the
     * raw string unchanged. A missing key, a null map or a parse failure such as "abc" for an
     * Integer default returns defaultValue.
     */
    private static <T> T getValue(Map<String, String> map, String key, T defaultValue) {
        try {
            if (map != null && map.containsKey(key)) {
                String value = map.get(key);
                Object result = value;
                if (result == null) {
                    return defaultValue;
                }
                if (defaultValue instanceof Long) {
                    result = Long.valueOf(value);
                } else if (defaultValue instanceof Integer) {
                    result = Integer.valueOf(value);
                } else if (defaultValue instanceof Float) {
                    result = Float.valueOf(value);
                } else if (defaultValue instanceof Double) {
                    result = Double.valueOf(value);
                }
                // Unchecked cast: for a type not listed above, the string itself is returned as T.
                return (T) result;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    /**
     * 获取轮询间隔
     *
     * @return 轮询间隔（毫秒）
     */
    public static long getPollInterval() {
        // A failed native call yields 0, which the clamp turns into 100; a reply of 250000 becomes
        // 60000.
        long value = fetchLong(67);
        return Math.max(100, Math.min(value, 60000));
    }

    /**
     * Clears the target map first, so an empty or null config leaves it empty. Entries that do not
     * split into exactly two non-empty parts are skipped. When a key repeats, its last entry wins.
     * A failure in one entry is caught so the other entries still load.
     */
    private synchronized void parseInto(HashMap<String, String> map, String config) {
        map.clear();
        if (TextUtils.isEmpty(config)) {
            return;
        }
        try {
            // 按分隔符拆分配置
            String[] entries = config.split(HexXorCodec.decrypt("51", "wvwwwwwvv"));
            if (entries.length <= 0) {
                return;
            }
            for (int i = 0; i < entries.length; i++) {
                try {
                    // 拆分键值对
                    String[] pair = entries[i].split(HexXorCodec.decrypt("4A", "wvuvvuwvw"));
                    if (pair.length == 2 && !TextUtils.isEmpty(pair[0]) && !TextUtils.isEmpty(pair[1])) {
                        map.put(pair[0], pair[1]);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取重试间隔
     *
     * @return 重试间隔（毫秒）
     */
    public static long getRetryInterval() {
        // Clamped to 60000..1800000 ms, so the 0 returned on failure becomes one minute.
        long value = fetchLong(68);
        return Math.max(60000, Math.min(value, 1800000));
    }

    /**
     * Returns the native reply parsed as a long only when resultFlags is 1 and the message is
     * non-empty; any other reply, or a message that is not a number, gives 0.
     */
    private static long fetchLong(int command) {
        ResultParcel result = NativeBridge.createEmptyResult(command);
        if (result.resultFlags == 1 && !TextUtils.isEmpty(result.resultMessage)) {
            try {
                return Long.parseLong(result.resultMessage);
            } catch (Throwable ignored) {
            }
        }
        return 0;
    }

    /**
     * 获取连接间隔
     *
     * @return 连接间隔（毫秒）
     */
    public static long getPingInterval() {
        // Clamped to 500..10000 ms; a 0 returned on failure becomes 500.
        long value = fetchLong(62);
        return Math.max(500, Math.min(value, 10000));
    }

    public String getDeviceId() {
        return SpCache.getString(deviceIdKey, "");
    }

    public void setDeviceId(String deviceId) {
        // Empty ids are ignored, so a stored device id can't be blanked through this method.
        if (!TextUtils.isEmpty(deviceId)) {
            SpCache.putString(deviceIdKey, deviceId);
        }
    }

    /**
     * 设置过期时间
     *
     * @param time 过期时间戳（毫秒）
     */
    public synchronized void setExpireTime(long time) {
        // A non-positive time stores the current synced time, which makes isStale start its window
        // from now.
        if (time <= 0) {
            time = TimeSyncManager.getSyncedTimeMillis();
        }
        SpCache.putLong(expireTimeKey, time);
    }

    /**
     * 获取批处理大小
     *
     * @return 批处理大小
     */
    public int getBatchSize() {
        // Missing or unparseable values give 10.
        return getValue(secondaryConfig, batchSizeKey, DefaultConfig.defaultBatchSize);
    }

    /**
     * 判断缓存是否过期
     *
     * @return true表示已过期，false表示未过期
     */
    public boolean isExpired() {
        // Never updated counts as not expired. Otherwise, with the default 7200 s timeout, an
        // update at time T expires once now exceeds T + 7,200,000 ms.
        if (lastUpdateTime <= 0) {
            return false;
        }
        // 获取当前synced时间
        long now = TimeSyncManager.getSyncedTimeMillis();
        // 获取过期时间（毫秒）
        long timeoutMs = getTimeoutMillis();
        return now > lastUpdateTime + timeoutMs;
    }

    /**
     * @desc 获取字符串并标记
     */
    public String readAndMark(String key) {
        // Only a non-empty stored value marks its flag, so clearFlags later blanks only entries
        // that actually held data.
        if (!TextUtils.isEmpty(key)) {
            String value = SpCache.getString(key, "");
            if (!TextUtils.isEmpty(value)) {
                if (TextUtils.equals(key, cacheFlagKey)) {
                    cacheFlag.getAndSet(true);
                } else if (TextUtils.equals(key, sessionFlagKey)) {
                    sessionFlag.getAndSet(true);
                } else if (TextUtils.equals(key, pageFlagKey)) {
                    pageFlag.getAndSet(true);
                }
                return value;
            }
        }
        return "";
    }

    /**
     * 更新会话信息
     *
     * @param resetOnly 为true时仅更新会话ID
     * @param sessionId 会话ID
     */
    public synchronized void updateSession(boolean resetOnly, String sessionId) {
        // An empty id is ignored entirely. With resetOnly set, only sessionId changes; the cached
        // token, reports and native calls are skipped.
        if (TextUtils.isEmpty(sessionId)) {
            return;
        }
        this.sessionId = sessionId;
        if (!resetOnly) {
            // 更新缓存令牌
            cachedToken = sessionId;
            // 上报状态
            ErrorReporter.reportStatus(16, 0, false);
            // Two statuses under code 16 (0 then 1) are reported before the id is handed to
            // NativeBridge under command 4095.
            ErrorReporter.reportStatus(16, 1, false);
            // 设置新会话信息
            NativeBridge.createResult(4095, sessionId);
            // 记录会话日志
            Context context = RiskTokenManager.getInstance().getContext();
            if (context != null) {
                // 获取首次安装时间
                String installTime = DeviceInfo.getFirstInstallTime(context);
                String logMessage;
                if (!TextUtils.isEmpty(installTime)) {
                    // The id and install time are joined with a separator and sent to command 58;
                    // only its resultFlags goes into the log line.
                    ResultParcel result = NativeBridge.createResult(58, sessionId + HexXorCodec.decrypt("53", "uwvuvuuuu") + installTime);
                    logMessage = HexXorCodec.decrypt("424D48", "wuuvvvuvu") + result.resultFlags;
                } else {
                    logMessage = HexXorCodec.decrypt("424E4A131305243F343204054D551C190401161A1B231C1812571C04561902191957180757131A07010C", "wvwwuuwwu");
                }
                SdkLog.error(logMessage);
            } else {
                SdkLog.error(HexXorCodec.decrypt("424F48121306243E373205074C5515181802120F01561C055718031B1B", "wwuvuvwvv"));
            }
        }
    }

    /**
     * 获取有效会话ID
     *
     * @return 会话ID
     */
    public String getValidSessionId() {
        String currentSessionId = getSessionId();
        // Ids longer than 400 characters are not used; a 401-character id falls back to
        // getCachedToken.
        if (!TextUtils.isEmpty(currentSessionId) && currentSessionId.length() <= 400) {
            return currentSessionId;
        }
        return getCachedToken();
    }

    /**
     * 存储并解析主配置
     *
     * @param token 配置内容
     */
    public synchronized void setAccessToken(String token) {
        // The raw text is persisted, then parsed into a fresh map that is assigned in one step, so
        // a reader of the volatile field sees either the old map or the complete new one.
        SpCache.putString(accessKey, token);
        HashMap<String, String> map = new HashMap<>();
        parseInto(map, token);
        primaryConfig = map;
    }

    /**
     * 获取阈值
     *
     * @return 阈值
     */
    public int getThreshold() {
        // Zero or negative values are replaced by 10000.
        int value = getValue(primaryConfig, thresholdKey, DefaultConfig.defaultThresholdMs);
        return value > 0 ? value : DefaultConfig.defaultThresholdMs;
    }

    /**
     * 存储字符串
     *
     * @param key   键
     * @param value 值
     */
    public void putString(String key, String value) {
        if (!TextUtils.isEmpty(key)) {
            // A null value is stored as an empty string; clearFlags relies on this to blank
            // entries.
            SpCache.putString(key, value == null ? "" : value);
        }
    }

    /**
     * 获取最大载荷大小
     *
     * @return 最大载荷大小
     */
    public long getMaxPayloadSize() {
        // Defaults give 10 * 5 * 200 * 2 = 20000, and the result never goes below 10000.
        long value = getInstance().getBatchSize() * getInstance().getPollCount() * getInstance().getQueueSize() * 2;
        return Math.max(Math.round(value), 10000);
    }

    /**
     * 获取超时时间（毫秒）
     *
     * @return 超时时间（毫秒）
     */
    public long getTimeoutMillis() {
        // The stored value is in seconds; the default 7200 becomes 7,200,000 ms.
        return getValue(primaryConfig, timeoutKey, DefaultConfig.defaultTimeoutMs) * 1000L;
    }

    /**
     * 获取会话ID
     *
     * @return 会话ID
     */
    public String getSessionId() {
        return sessionId;
    }

    /**
     * 获取轮询次数
     *
     * @return 轮询次数
     */
    public int getPollCount() {
        // Missing or unparseable values give 5.
        return getValue(secondaryConfig, pollCountKey, DefaultConfig.defaultPollCount);
    }

    /**
     * 获取缓存的令牌
     *
     * @return 令牌
     */
    public String getCachedToken() {
        // Lazy double-checked fetch from native command 65498, taken only while no token is set.
        if (TextUtils.isEmpty(cachedToken)) {
            synchronized (RemoteConfig.class) {
                if (TextUtils.isEmpty(cachedToken)) {
                    ResultParcel result = NativeBridge.createEmptyResult(65498);
                    // A zero flag reports status 2 and leaves the token unset, so the next call
                    // tries again.
                    if (result.resultFlags == 0) {
                        ErrorReporter.reportStatus(16, 2, true);
                    } else {
                        // The message may be empty, in which case no success status is reported
                        // and later calls fetch again.
                        cachedToken = result.resultMessage;
                        if (!TextUtils.isEmpty(cachedToken)) {
                            ErrorReporter.reportStatus(16, 0, true);
                        }
                    }
                }
            }
        }
        // Never returns null.
        return cachedToken == null ? "" : cachedToken;
    }

    /**
     * 判断缓存是否过期
     *
     * @return true表示已过期，false表示未过期
     */
    public boolean isCacheExpired() {
        if (lastUpdateTime <= 0) {
            return false;
        }
        // 获取过期时间（毫秒）
        long timeoutMs = getValue(primaryConfig, intervalKey, DefaultConfig.defaultIntervalMs) * 1000L;
        // 获取当前synced时间
        long now = TimeSyncManager.getSyncedTimeMillis();
        return now > lastUpdateTime + timeoutMs;
    }

    /**
     * 判断是否启用
     *
     * @return true表示启用
     */
    public boolean isEnabled() {
        // An absent or unparseable value takes the default 1 and counts as enabled; any other
        // number disables.
        return DefaultConfig.enabledValue == getValue(primaryConfig, enabledKey, DefaultConfig.enabledValue);
    }

    /**
     * 获取主机列表
     *
     * @return 主机列表
     */
    public String[] getHosts() {
        // Returns null rather than an empty array when no hosts are configured.
        String hosts = getValue(primaryConfig, hostsKey, "");
        if (TextUtils.isEmpty(hosts)) {
            return null;
        }
        try {
            return hosts.split(HexXorCodec.decrypt("59", "uwvwvuwwu"));
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 设置内容
     *
     * @param content 内容
     */
    public synchronized void setContent(String content) {
        SpCache.putString(contentKey, content);
        HashMap<String, String> map = new HashMap<>();
        parseInto(map, content);
        secondaryConfig = map;
    }

    /**
     * 判断是否过期
     *
     * @return true表示已过期，false表示未过期
     */
    public boolean isStale() {
        long expireTime = SpCache.getLong(expireTimeKey, 0);
        // Unlike isExpired, a missing expiry time counts as stale.
        if (expireTime <= 0) {
            return true;
        }
        // 获取阈值（毫秒）
        long thresholdMs = getValue(primaryConfig, retryWindowKey, DefaultConfig.defaultRetryIntervalMs) * 1000;
        // 获取当前synced时间
        long now = TimeSyncManager.getSyncedTimeMillis();
        // The grace window is in seconds, default 5. An expiry at E stays fresh until now passes E
        // + 5000 ms.
        return now > expireTime + thresholdMs;
    }

    /**
     * @desc 清除已读取过的标记项
     */
    public void clearFlags() {
        // Each entry readAndMark returned data for is overwritten with an empty string; the flags
        // stay set, so repeated calls blank the entries again.
        if (sessionFlag.get()) {
            getInstance().putString(sessionFlagKey, null);
        }
        if (cacheFlag.get()) {
            getInstance().putString(cacheFlagKey, null);
        }
        if (pageFlag.get()) {
            getInstance().putString(pageFlagKey, null);
        }
    }

    /**
     * 判断开关是否开启
     *
     * @return true表示开启
     */
    public boolean isSwitchOn() {
        // True only when the stored value equals the second constant; an absent key reads as the
        // first constant and so gives false.
        return TextUtils.equals(SpCache.getString(switchKey, HexXorCodec.decrypt("46", "vwvvuwuuu")), HexXorCodec.decrypt("47", "vwvuwvuvv"));
    }

    /**
     * @desc 重置会话信息并清除存储项
     */
    public void reset() {
        // Passes an empty string to native command 4095 and removes one SpCache entry; the
        // in-memory sessionId and cachedToken fields are left as they are.
        NativeBridge.createResult(4095, "");
        SpCache.remove(clearKey);
    }

    /**
     * @desc 获取请求超时时间
     */
    public int getRequestTimeout() {
        int timeout = getValue(primaryConfig, maxAgeKey, DefaultConfig.defaultPingIntervalTimeoutMs);
        // Zero or negative values fall back to 60000.
        return timeout > 0 ? timeout : DefaultConfig.defaultPingIntervalTimeoutMs;
    }

    /**
     * 判断标记是否已设置
     *
     * @return true表示已标记
     */
    public boolean isFlagSet() {
        // True only when the stored value equals the second constant; an absent key reads as the
        // first constant.
        return TextUtils.equals(SpCache.getString(countryFlagKey, HexXorCodec.decrypt("47", "vuuvuwwuu")), HexXorCodec.decrypt("44", "uuuuvuuuw"));
    }

    public String getContent() {
        return SpCache.getString(contentKey, "");
    }

    /**
     * 设置最后更新时间
     *
     * @param updateTime 更新时间
     */
    public synchronized void setLastUpdateTime(long updateTime) {
        // Updates memory and storage together, so the constructor restores the same value after a
        // restart.
        this.lastUpdateTime = updateTime;
        SpCache.putLong(lastUpdateKey, updateTime);
    }

    /**
     * 获取队列大小
     *
     * @return 队列大小
     */
    public int getQueueSize() {
        // Missing or unparseable values give 200.
        return getValue(secondaryConfig, queueSizeKey, DefaultConfig.defaultQueueSize);
    }

    /**
     * 获取重试次数
     *
     * @return 重试次数
     */
    public int getRetryCount() {
        int retryCount = getValue(primaryConfig, retryCountKey, DefaultConfig.defaultRetryCount);
        // Zero is kept, which allows no retries; only negative values fall back to 3.
        return retryCount >= 0 ? retryCount : DefaultConfig.defaultRetryCount;
    }

}
