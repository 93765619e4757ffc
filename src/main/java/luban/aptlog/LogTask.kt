/*
 * Holds one log task as read from JSON by Gson, mapping keys such as task_id and body onto private
 * properties with different names. Every field is nullable, so a missing key leaves its property
 * null.
 */
package luban.aptlog

import com.google.gson.annotations.SerializedName

data class LogTask(
    @SerializedName("task_id") private val taskId: Long?,
    @SerializedName("task_token") private val taskToken: String?,
    @SerializedName("user_id") private val userId: String?,
    @SerializedName("device_id") private val deviceId: String?,
    @SerializedName("source") private val serverSource: String?,
    @SerializedName("body") private val taskMsg: String?,
    @SerializedName("trace_id") private val traceId: String?,
) {
    /**
     * Prints each field under its Kotlin name, not its JSON key; for example, body appears as
     * taskMsg.
     */
    override fun toString(): String {
        return "LogTask(taskId=$taskId, taskToken=$taskToken, userId=$userId, deviceId=$deviceId, serverSource=$serverSource, taskMsg=$taskMsg, traceId=$traceId)"
    }

    /**
     * Empty companion, which gives extension functions a LogTask.Companion to attach to.
     */
    companion object
}
