/*
 * Holds per-business upload settings that outside code can read but not set, and shrinks the batch
 * or stretches the period through a backoff that reset undoes.
 */
package app.storage.config

import kotlin.math.max
import kotlin.math.min

/**
 * @Description:
 * 上传称之的基本配置，根据业务特性设计差异化的配置
 */
class UploadConfig(
    enable: Boolean = true,
    threshold: Int = 20,   // 触发上报的阈值
    interval: Int = 10,    // 上传周期
    sendCount: Int = 100,    // 上报数量大小
    maxDataSize: Int = 1 * 1024 * 1024, //发送缓存限制大小
    shouldUpload: Boolean = true, // 默认可以上传
    singleMaxDataSize: Int = 200 * 1024, // 单条数据大小限制
) {

    /**
     * These field defaults are overwritten in init by the constructor arguments, so the
     * constructor defaults apply (threshold 20, not 5).
     */
    var threshold: Int = 5
        private set

    var interval: Int = 10
        private set

    var sendCount: Int = 100
        private set

    var maxDataSize: Int = 1024 * 1024
        private set

    var singleMaxDataSize: Int = 200 * 1024
        private set

    var enabled: Boolean = true
        private set

    var shouldUpload: Boolean = true
        private set

    init {
        this.enabled = enable
        this.threshold = threshold
        this.interval = interval
        this.sendCount = sendCount
        this.maxDataSize = maxDataSize
        this.shouldUpload = shouldUpload
        this.singleMaxDataSize = singleMaxDataSize
    }

    var retryCount: Int = 0    // 重试计数

    /**
     * These capture the constructor values so reset can restore them after any number of backoffs.
     */
    private val initialInterval: Int = interval
    private val initialSendCount: Int = sendCount

    private val minSendCount: Int = 1
    private val maxInterval: Int = 600

    //退避策略
    fun backoff() {
        // Example: sendCount 100 and interval 10 become 50 and 20; repeated calls floor sendCount
        // at 1 and cap interval at 600.
        sendCount = max(minSendCount, sendCount / 2)
        interval = min(maxInterval, interval * 2)
    }

    // 恢复
    fun reset() {
        sendCount = initialSendCount
        interval = initialInterval
    }

    var lastUploadTime: Long = 0
}
