/*
 * Renders one RNHitRecord into a row. It draws a green or red dot with a matching label, then the
 * formatted timestamp and the reason. Two optional sections follow: cache details, shown when a
 * strategy or key exists, and request details, shown when headers or a body exist. A body that
 * looks like JSON is pretty-printed through Gson. Holders are recycled, so every bind sets each
 * text and visibility for both branches; otherwise the previous record's values would stay on
 * screen.
 */
package app.prefetch.records

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonParser
import prefetch.service.DebugIds
import java.text.SimpleDateFormat
import java.util.Date

/**
 * ViewHolder for debug record items
 */
class DebugRecordViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
  // Hit status section
  val hitStatusIndicator: View = itemView.findViewById(DebugIds.hitStatusIndicator)
  val hitStatusText: TextView = itemView.findViewById(DebugIds.tvHitStatus)
  val hitTimestamp: TextView = itemView.findViewById(DebugIds.tvHitTimestamp)
  val hitReason: TextView = itemView.findViewById(DebugIds.tvHitReason)

  // Cache details section
  val cacheDetailsLayout: ViewGroup = itemView.findViewById(DebugIds.layoutCacheDetails)
  val cacheStrategyText: TextView = itemView.findViewById(DebugIds.tvCacheStrategy)
  val requestCacheKeyText: TextView = itemView.findViewById(DebugIds.tvRequestCacheKey)

  // Miss details section
  val missDetailsLayout: ViewGroup = itemView.findViewById(DebugIds.layoutMissDetails)
  val requestDetailsTitle: TextView = itemView.findViewById(DebugIds.tvRequestDetailsTitle)
  val missRequestHeaders: TextView = itemView.findViewById(DebugIds.tvMissRequestHeaders)
  val missRequestBodyLabel: TextView = itemView.findViewById(DebugIds.tvMissRequestBodyLabel)
  val missRequestBody: TextView = itemView.findViewById(DebugIds.tvMissRequestBody)

  /**
   * The caller supplies dateFormat, so all rows render timestamps with the same pattern.
   */
  fun bind(record: RNHitRecord, dateFormat: SimpleDateFormat) {
    // Bind hit status
    if (record.isHit) {
      setCircleBackground(hitStatusIndicator, Color.parseColor("#4CAF50"))
      hitStatusText.text = "Cache Hit"
      hitStatusText.setTextColor(Color.parseColor("#4CAF50"))
    } else {
      setCircleBackground(hitStatusIndicator, Color.parseColor("#F44336"))
      hitStatusText.text = "Cache Miss"
      hitStatusText.setTextColor(Color.parseColor("#F44336"))
    }

    hitTimestamp.text = dateFormat.format(Date(record.timestamp))
    hitReason.text = record.hitReason

    // Bind cache details (unified for both hit and miss)
    if (record.requestCacheKey == null && record.cacheStrategy == null) {
      cacheDetailsLayout.visibility = View.GONE
    } else {
      cacheDetailsLayout.visibility = View.VISIBLE

      // Show cache strategy if available
      record.cacheStrategy?.let {
        cacheStrategyText.text = "Strategy: $it"
        cacheStrategyText.visibility = View.VISIBLE
      } ?: run {
        cacheStrategyText.visibility = View.GONE
      }

      // Show request cache key if available
      record.requestCacheKey?.let {
        requestCacheKeyText.text = "Cache Key: $it"
        requestCacheKeyText.visibility = View.VISIBLE
      } ?: run {
        requestCacheKeyText.visibility = View.GONE
      }
    }

    // Bind request details (for both hit and miss)
    if (record.requestHeaders == null && record.requestBody == null) {
      missDetailsLayout.visibility = View.GONE
    } else {
      missDetailsLayout.visibility = View.VISIBLE

      // Set title based on hit/miss
      if (record.isHit) {
        requestDetailsTitle.text = "Hit Details"
        requestDetailsTitle.setTextColor(Color.parseColor("#4CAF50"))
      } else {
        requestDetailsTitle.text = "Miss Details"
        requestDetailsTitle.setTextColor(Color.parseColor("#F44336"))
      }

      // Format headers
      record.requestHeaders?.let { headers ->
        if (headers.isNotEmpty()) {
          // Writes one header per line as "key: value". For example, a map {Accept=json, X-Id=7}
          // becomes "Accept: json" and "X-Id: 7" on separate lines, in the map's iteration order.
          missRequestHeaders.text = headers.entries.joinToString("\n") {
            "${it.key}: ${it.value}"
          }
        } else {
          // An empty map is displayed the same way as a null one.
          missRequestHeaders.text = "No headers"
        }
      } ?: run {
        missRequestHeaders.text = "No headers"
      }

      // Show/hide body based on availability
      record.requestBody?.let { body ->
        if (body.isNotEmpty()) {
          missRequestBodyLabel.visibility = View.VISIBLE
          missRequestBody.visibility = View.VISIBLE
          missRequestBody.text = formatBody(body)
        } else {
          // An empty body hides both the label and the text, exactly as a null body does.
          missRequestBodyLabel.visibility = View.GONE
          missRequestBody.visibility = View.GONE
        }
      } ?: run {
        missRequestBodyLabel.visibility = View.GONE
        missRequestBody.visibility = View.GONE
      }
    }
  }

  /**
   * Reformats the body only when its trimmed text begins with "{" or "[". For example, {"a":1}
   * comes back indented across several lines. Any other text, or text that makes parsing throw, is
   * returned unchanged.
   */
  private fun formatBody(body: String): String {
    return try {
      // Try to format as JSON if it looks like JSON
      if (body.trim().startsWith("{") || body.trim().startsWith("[")) {
        // A new pretty-printing Gson instance is built on every call.
        com.google.gson.GsonBuilder().setPrettyPrinting().create()
          .toJson(JsonParser.parseString(body))
      } else {
        body
      }
    } catch (e: Exception) {
      body
    }
  }

  /**
   * Builds a fresh filled oval on each call and replaces the view's background, so the indicator
   * always appears as a circle in the given color.
   */
  private fun setCircleBackground(view: View, color: Int) {
    val drawable = GradientDrawable()
    drawable.setColor(color)
    drawable.shape = GradientDrawable.OVAL
    view.background = drawable
  }
}
