/*
 * Builds request settings from a Builder. The host list begins with DefaultConfig's default hosts,
 * followed by each non-empty builder host not already present. The Builder's setters silently
 * ignore values outside their ranges, and its static getters hand the resulting values to the
 * constructor.
 */
package com.dalveren.shpssdk.config;

import android.text.TextUtils;

import com.dalveren.shpssdk.util.DeviceInfo;

import java.util.LinkedList;
import java.util.List;

/**
 * @description 请求配置
 * @apiNote 自定义请求参数配置
 */
public class RequestConfig {

    /**
     * 请求地址列表
     */
    public List<String> hosts = new LinkedList<>();

    /**
     * 连接超时时间（毫秒）
     */
    public int connectTimeout;

    /**
     * 重试次数
     */
    public int retryCount;

    /**
     * 刷新间隔（毫秒）
     */
    public int refreshInterval;


    public RequestConfig(Builder builder) {
        // 添加默认地址
        hosts.addAll(DeviceInfo.toList(DefaultConfig.defaultHosts));
        // 添加自定义地址
        if (null != Builder.getHosts(builder) && Builder.getHosts(builder).length > 0) {
            // LinkedList.contains is a linear scan; it keeps custom hosts from repeating a default
            // or each other.
            for (String url : Builder.getHosts(builder)) {
                if (!TextUtils.isEmpty(url) && !hosts.contains(url)) {
                    hosts.add(url);
                }
            }
        }
        this.connectTimeout = Builder.getTimeout(builder);
        this.retryCount = Builder.getRetries(builder);
        this.refreshInterval = Builder.getInterval(builder);
    }

    /**
     * @desc 请求配置构建器
     */
    public static class Builder {

        /**
         * Defaults used whenever a setter is skipped or given an out-of-range value.
         */
        private int timeout = 10000;
        private int retries = 3;
        private int interval = 60000;

        private String[] hosts;

        public static int getTimeout(Builder builder) {
            return builder.timeout;
        }

        public static int getInterval(Builder builder) {
            return builder.interval;
        }


        public static int getRetries(Builder builder) {
            return builder.retries;
        }

        public static String[] getHosts(Builder builder) {
            return builder.hosts;
        }


        public RequestConfig build() {
            return new RequestConfig(this);
        }

        public Builder setHosts(String[] hosts) {
            // The array is kept as given; null is allowed and adds no hosts.
            this.hosts = hosts;
            return this;
        }

        public Builder setRetries(int retries) {
            // Accepts 0..99; setRetries(100) keeps the previous value.
            if (retries >= 0 && retries < 100) {
                this.retries = retries;
            }
            return this;
        }

        public Builder setInterval(int interval) {
            // Accepts 0 up to just under one hour in ms.
            if (interval >= 0 && interval < 3600000) {
                this.interval = interval;
            }
            return this;
        }

        public Builder setTimeout(int timeout) {
            // Zero is rejected, so setTimeout(0) keeps 10000.
            if (timeout > 0 && timeout < 600000) {
                this.timeout = timeout;
            }
            return this;
        }
    }

}
