/*
 * Records one push notification's delivery and interaction times and exposes them three ways: a
 * key that joins source and trace id, a four-entry Bundle, and Gson-named fields. Equality and
 * hashing cover all nine fields, so two logs match only when every time, channel and flag agrees.
 */
package app.pushlog

import android.os.Bundle
import androidx.core.os.bundleOf
import app.logging.KeyedLog
import com.google.gson.annotations.SerializedName

class PushActionLog(
  @SerializedName("source") val source: Int,
  @SerializedName("trace_id") private val traceId: String,
  @SerializedName("driver_id") private val driverId: String,
  @SerializedName("server_time") private val serverTime: String,
  @SerializedName("receive_time") private val receiveTime: String,
  @SerializedName("click_time") var clickTime: String? = null,
  @SerializedName("impression_time") var impressionTime: String? = null,
  @SerializedName("channel") private val channel: String,
  @SerializedName("isSync") private var isSync: Boolean? = null,
) : KeyedLog {
  /**
   * Maps the alternative names by position onto the primary constructor: pushSeqId becomes
   * traceId, userId becomes driverId, notiSSTime becomes serverTime and fdTime becomes
   * receiveTime, while the click and impression times start as null.
   */
  constructor(source: Int, pushSeqId: String, userId: String, notiSSTime: String, fdTime: String, vspxDetail: String, isProcess: Boolean? = null) :
    this(source, pushSeqId, userId, notiSSTime, fdTime, channel = vspxDetail, isSync = isProcess)

  /**
   * Joins source and trace id with an underscore, so source 2 and traceId "abc" give "2_abc".
   */
  override fun key(): String {
    return "${source}_$traceId"
  }

  /**
   * Holds only source, trace id, driver id and receive time, leaving out server time, click time,
   * impression time, channel and isSync.
   */
  fun toBundle(): Bundle = bundleOf(
    "source" to source,
    "trace_id" to traceId,
    "driver_id" to driverId,
    "receive_time" to receiveTime
  )

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is PushActionLog) return false

    if (source != other.source) return false
    if (traceId != other.traceId) return false
    if (driverId != other.driverId) return false
    if (serverTime != other.serverTime) return false
    if (receiveTime != other.receiveTime) return false
    if (clickTime != other.clickTime) return false
    if (impressionTime != other.impressionTime) return false
    if (channel != other.channel) return false
    if (isSync != other.isSync) return false

    return true
  }

  /**
   * Accumulates with the factor 31 and uses 0 for null optionals, matching equals field for field;
   * clickTime and impressionTime are mutable, so assigning them changes the result.
   */
  override fun hashCode(): Int {
    var result = source
    result = 31 * result + traceId.hashCode()
    result = 31 * result + driverId.hashCode()
    result = 31 * result + serverTime.hashCode()
    result = 31 * result + receiveTime.hashCode()
    result = 31 * result + (clickTime?.hashCode() ?: 0)
    result = 31 * result + (impressionTime?.hashCode() ?: 0)
    result = 31 * result + channel.hashCode()
    result = 31 * result + (isSync?.hashCode() ?: 0)
    return result
  }

  override fun toString(): String {
    return "PushActionLog(source=$source, traceId=$traceId, driverId=$driverId, " +
        "serverTime=$serverTime, receiveTime=$receiveTime, clickTime=$clickTime, " +
        "impressionTime=$impressionTime, channel=$channel, isSync=$isSync)"
  }
}
