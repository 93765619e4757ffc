package com.dalveren.shpssdk.config;

import com.dalveren.shpssdk.codec.HexXorCodec;

/**
 * @description 默认配置
 * @apiNote 存储SDK默认配置信息
 */
public final class DefaultConfig {

    /**
     * 默认地址列表
     */
    public static final String[] defaultHosts = {
            HexXorCodec.decrypt("021C1B1359171B1307191C1258141918", "vuvvwvuwu"),
            HexXorCodec.decrypt("06115B0518181A5B1901065B1A0510", "uvuuwwvuw"),
            HexXorCodec.decrypt("1E12580519181B58190306581A0410", "wvvuvwwvw"),
            HexXorCodec.decrypt("161B5B0719181A581801055B180410", "uuuwvwvvv")
    };


    /**
     * 默认启用状态
     */
    public static final int enabledValue = 1;

    /**
     * 默认超时时间（秒）
     */
    public static final long defaultTimeoutMs = 7200;

    /**
     * 默认缓存过期时间（秒）
     */
    public static final long defaultIntervalMs = 300;

    /**
     * 默认阈值
     */
    public static final int defaultThresholdMs = 10000;

    /**
     * 默认重试间隔（秒）
     */
    public static final long defaultRetryIntervalMs = 5L;

    /**
     * 默认请求超时时间（毫秒）
     */
    public static final int defaultPingIntervalTimeoutMs = 60000;

    /**
     * 默认批处理大小
     */
    public static final int defaultBatchSize = 10;

    /**
     * 默认轮询次数
     */
    public static final int defaultPollCount = 5;

    /**
     * 默认队列大小
     */
    public static final int defaultQueueSize = 200;

    /**
     * 默认重试次数
     */
    public static final int defaultRetryCount = 3;

}
