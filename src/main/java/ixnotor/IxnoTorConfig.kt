/*
 * Holds one order's reminder schedule, read by Gson from snake_case keys with every field
 * defaulting to 0. Its getters convert seconds to milliseconds. isValid accepts the schedule only
 * when all prompts fit before auto-delivery.
 */
package ixnotor

import com.google.gson.annotations.SerializedName
import logging.Logger2 as Logger

/**
 * 调度弹窗设置
 *
 * 字段含义：
 * 1. prompt_interval_seconds：弹窗间隔 单位s
 * 2. max_prompt_count：促单次数
 * 3. auto_deliver_seconds：自动揽件时间s
 */
data class IxnoTorConfig(
    @SerializedName("prompt_interval_seconds")
    val promptIntervalSeconds: Long = 0,

    @SerializedName("max_prompt_count")
    val maxPromptCount: Long = 0,

    @SerializedName("auto_deliver_seconds")
    val autoDeliverSeconds: Long = 0,
) {
    /**
     * Seconds times 1000, so 120 s gives 120000 ms.
     */
    val autoDeliverMillis: Long
        get() = autoDeliverSeconds * 1000

    val promptIntervalMillis: Long
        get() = promptIntervalSeconds * 1000

    fun isValid(): Boolean {
        Logger.debug(TAG) {
            "isValid check: x=$promptIntervalSeconds, y=$maxPromptCount, z=$autoDeliverSeconds, result=${promptIntervalSeconds > 0 && maxPromptCount > 0 && autoDeliverSeconds > promptIntervalSeconds * maxPromptCount}"
        }
        // Interval and count must be positive and auto-deliver must exceed interval×count: 30 s ×
        // 3 = 90, so 120 passes but 90 fails.
        return promptIntervalSeconds > 0 && maxPromptCount > 0 && autoDeliverSeconds > promptIntervalSeconds * maxPromptCount
    }

    /**
     * Total time the prompts span, for example 30 × 3 × 1000 = 90000 ms.
     */
    val promptBudgetMillis: Long
        get() = promptIntervalSeconds * maxPromptCount * 1000

    override fun toString(): String {
        return "IxnoTorConfig(x=$promptIntervalSeconds, y=$maxPromptCount, z=$autoDeliverSeconds)"
    }

    companion object {
        private const val TAG = "IxnoTorConfig"

        /**
         * 全0默认值
         */
        val EMPTY = IxnoTorConfig()
    }

    /** Whether reminders run for this config, as the remind manager reads it. */
    @get:JvmName("valid")
    val isValid: Boolean get() = isValid()
}
