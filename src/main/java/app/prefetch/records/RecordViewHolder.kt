package app.prefetch.records

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import prefetch.service.DebugIds

import java.text.SimpleDateFormat
import java.util.Date

/**
 * ViewHolder for prefetch record items
 * Shows basic info and reports clicks on the item
 */
class RecordViewHolder(
    itemView: View,
    private val onItemClick: (PrefetchRecord) -> Unit,
) : RecyclerView.ViewHolder(itemView) {

    private val statusIndicator: View = itemView.findViewById(DebugIds.statusIndicator)
    private val variantIndexView: TextView = itemView.findViewById(DebugIds.tvVariantIndex)
    private val variantStatusView: TextView = itemView.findViewById(DebugIds.tvVariantStatus)
    private val variantDurationView: TextView = itemView.findViewById(DebugIds.tvVariantDuration)
    private val variantTimestampView: TextView = itemView.findViewById(DebugIds.tvVariantTimestamp)
    private val variantCacheKeyView: TextView = itemView.findViewById(DebugIds.tvVariantCacheKey)
    private val variantErrorView: TextView = itemView.findViewById(DebugIds.tvVariantError)

    fun bind(record: PrefetchRecord, dateFormat: SimpleDateFormat) {
        // Set different color indicators based on status (success/failure/no_response/no_status)
        val indicatorColor = when {
            // Error is checked before success, so a record with a 2xx code and an error message
            // still shows red.
            record.errorMessage != null -> Color.parseColor("#F44336") // Red - error
            record.isSuccess -> Color.parseColor("#4CAF50") // Green - success (2xx)
            // Reached only when errorMessage is null, so blue means neither a code nor an error
            // was recorded.
            record.responseCode == null && record.errorMessage == null -> Color.parseColor("#2196F3") // Blue - no status (in progress or unknown)
            else -> Color.parseColor("#FF9800") // Orange - non-2xx response
        }
        // Holders are recycled, so the indicator is repainted on every bind rather than only when
        // created.
        setIndicatorColor(statusIndicator, indicatorColor)

        // Set variant index (use truncated ID)
        variantIndexView.text = "#${record.id.take(8)}"

        // Set status code or status text when responseCode is null
        if (record.responseCode != null) {
            variantStatusView.text = record.responseCode.toString()
            variantStatusView.visibility = View.VISIBLE

            // Set status text color based on status code range
            val statusColor = when (record.responseCode) {
                in 200..299 -> Color.parseColor("#4CAF50") // 2xx - green
                in 300..399 -> Color.parseColor("#FF9800") // 3xx - orange
                in 400..499 -> Color.parseColor("#F44336") // 4xx - red
                in 500..599 -> Color.parseColor("#9C27B0") // 5xx - purple
                else -> Color.parseColor("#9E9E9E") // Other - gray
            }
            variantStatusView.setTextColor(statusColor)
        } else {
            // responseCode is null, display status text based on scenario
            when {
                record.errorMessage != null -> {
                    variantStatusView.text = "No Response"
                    variantStatusView.setTextColor(Color.parseColor("#9E9E9E")) // Gray - no response
                }
                // Note: We assume that if errorMessage is null and responseCode is null, the request is in progress
                else -> {
                    variantStatusView.text = "In Progress"
                    variantStatusView.setTextColor(Color.parseColor("#2196F3")) // Blue - in progress
                }
            }
            variantStatusView.visibility = View.VISIBLE
        }

        // Set response time (duration)
        val durationText = record.duration?.let { "${it}ms" } ?: "0ms"
        // A missing duration shows "0ms", the same text as a measured zero.
        variantDurationView.text = durationText

        // Set timestamp
        variantTimestampView.text = dateFormat.format(Date(record.timestamp))

        // Extract and set the bracketed key from the URL
        val cacheKey = extractBracketedKey(record.url)
        // An empty key (no brackets, or "[]") hides the row. The GONE branch is needed so a
        // recycled holder drops the previous record's key.
        if (cacheKey.isNotEmpty()) {
            variantCacheKeyView.text = "Key: $cacheKey"
            variantCacheKeyView.visibility = View.VISIBLE
        } else {
            variantCacheKeyView.visibility = View.GONE
        }

        // Display error message only if it exists
        if (record.errorMessage != null) {
            variantErrorView.text = record.errorMessage
            variantErrorView.visibility = View.VISIBLE
        } else {
            // Resetting to GONE stops a recycled holder from showing the previous record's error.
            variantErrorView.visibility = View.GONE
        }

        // Click event - when clicking the item anywhere
        itemView.setOnClickListener {
            // The listener is replaced on each bind so a click reports the record currently shown,
            // not the one first bound.
            onItemClick(record)
        }
    }

    /**
     * Extract the last bracketed substring from URL
     * For example: "https://api.example.com/service/UserOrder[prefetch_request_serialization_key]" -> "prefetch_request_serialization_key"
     */
    private fun extractBracketedKey(url: String): String {
        // The last '[' and the last ']' are found independently. For example, "a[x]b[y]" gives
        // "y", "a[x]b]" gives "x]b", and "a]b[" gives "" because the close comes before the open.
        val lastOpenBracket = url.lastIndexOf('[')
        val lastCloseBracket = url.lastIndexOf(']')

        return if (lastOpenBracket != -1 && lastCloseBracket != -1 && lastCloseBracket > lastOpenBracket) {
            url.substring(lastOpenBracket + 1, lastCloseBracket)
        } else {
            "" // If brackets are not found, return empty string
        }
    }

    private fun setIndicatorColor(indicator: View, color: Int) {
        val drawable = GradientDrawable().apply {
            setColor(color)
            shape = GradientDrawable.OVAL
        }
        indicator.background = drawable
    }
}
