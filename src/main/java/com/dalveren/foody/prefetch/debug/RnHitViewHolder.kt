/*
 * Binds one PrefetchRecord into a list row: colored badges for overall status, HTTP method and
 * response code, plus duration, URL, timestamp and any error text. bind must run on every reuse of
 * the row, because it resets each view's text, visibility, background and click listener from the
 * record. The hit/miss label comes from PrefetchDebugRecorder's answers for the record's URL at
 * bind time, not from fields of the record.
 */
package com.dalveren.foody.prefetch.debug

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.prefetch.records.PrefetchRecord
import prefetch.service.DebugIds
import java.text.SimpleDateFormat
import java.util.Date

/**
 * ViewHolder for RN Hit items. Shows: HIT/MISS, HTTP method, URL, response code, duration, error indicator.
 * Tapping "HIT" or "MISS" opens RNHitHistoryActivity(url); tapping the row forwards the item to onItemClick.
 */
class RnHitViewHolder(
    itemView: View,
    private val onItemClick: (RecordListItem) -> Unit
) : RecyclerView.ViewHolder(itemView) {

    private val statusIndicator: View = itemView.findViewById(DebugIds.statusIndicator)
    private val methodText: TextView = itemView.findViewById(DebugIds.tvMethod)
    private val rnHitText: TextView = itemView.findViewById(DebugIds.tvRnHit)
    private val rnMissText: TextView = itemView.findViewById(DebugIds.tvRnMiss)
    private val durationText: TextView = itemView.findViewById(DebugIds.tvDuration)
    private val urlText: TextView = itemView.findViewById(DebugIds.tvUrl)
    private val statusCodeText: TextView = itemView.findViewById(DebugIds.tvStatusCode)
    private val timestampText: TextView = itemView.findViewById(DebugIds.tvTimestamp)
    private val errorText: TextView = itemView.findViewById(DebugIds.tvError)

    fun bind(record: PrefetchRecord, dateFormat: SimpleDateFormat) {
        // Status indicator circle (main URL: success/fail)
        val indicatorColor = when {
            record.errorMessage != null -> Color.parseColor("#F44336") // Red - Error
            record.isSuccess -> Color.parseColor("#4CAF50") // Green - Success
            record.responseCode == null && record.errorMessage == null -> Color.parseColor("#2196F3")
            else -> Color.parseColor("#FF9800")
        }
        tintBackground(statusIndicator, indicatorColor)

        // HTTP method
        methodText.text = record.method
        // The method is matched after uppercasing, so "get" and "GET" share a color, while methods
        // such as PATCH get the fallback color.
        val methodColor = when (record.method.uppercase()) {
            "GET" -> Color.parseColor("#2196F3")
            "POST" -> Color.parseColor("#4CAF50")
            "PUT" -> Color.parseColor("#FF9800")
            "DELETE" -> Color.parseColor("#F44336")
            else -> Color.parseColor("#9E9E9E")
        }
        tintBackground(methodText, methodColor)

        // Hit/Miss
        val hasResponse = PrefetchDebugRecorder.hasCompletedResponse(record.url)
        val isMissed = PrefetchDebugRecorder.isNotPrefetched(record.url)

        // hasResponse is tested first, so a URL reporting both states shows HIT. When neither
        // holds, both labels are hidden.
        when {
            hasResponse -> {
                rnHitText.visibility = View.VISIBLE
                rnMissText.visibility = View.GONE
                rnHitText.setOnClickListener { onRnHitClick(record) }
            }
            isMissed -> {
                rnHitText.visibility = View.GONE
                rnMissText.visibility = View.VISIBLE
                rnMissText.setOnClickListener { onRnMissClick(record) }
            }
            else -> {
                rnHitText.visibility = View.GONE
                rnMissText.visibility = View.GONE
            }
        }

        // A missing duration shows as 0ms.
        durationText.text = "${record.duration ?: 0}ms"
        urlText.text = record.url

        // With a code such as 304, the text is shown and colored by its hundred range (300..399
        // here). Codes outside 200..599 get the fallback color. Without a code the view is hidden,
        // so a recycled row does not keep an earlier record's code.
        record.responseCode?.let { code ->
            statusCodeText.text = code.toString()
            statusCodeText.visibility = View.VISIBLE
            val colorInt = when (code) {
                in 200..299 -> Color.parseColor("#4CAF50")
                in 300..399 -> Color.parseColor("#FF9800")
                in 400..499 -> Color.parseColor("#F44336")
                in 500..599 -> Color.parseColor("#9C27B0")
                else -> Color.parseColor("#9E9E9E")
            }
            statusCodeText.setTextColor(colorInt)
        } ?: run {
            statusCodeText.visibility = View.GONE
        }

        timestampText.text = dateFormat.format(Date(record.timestamp))

        if (record.errorMessage != null) {
            errorText.text = record.errorMessage
            errorText.visibility = View.VISIBLE
        } else {
            errorText.visibility = View.GONE
        }

        // The listener builds a new SingleRecordItem wrapping this record on each bind, so
        // onItemClick always receives the record currently shown.
        itemView.setOnClickListener {
            onItemClick(RecordListItem.SingleRecordItem(record))
        }
    }

    private fun onRnHitClick(record: PrefetchRecord) {
        val ctx = itemView.context
        RNHitHistoryActivity.start(ctx, record.url)
    }

    private fun onRnMissClick(record: PrefetchRecord) {
        val ctx = itemView.context
        RNHitHistoryActivity.start(ctx, record.url)
    }

    /**
     * Replaces the view's background with a new drawable on each call. The status indicator,
     * recognized by its view id, gets an oval. Every other view gets a rectangle with 8-pixel
     * rounded corners.
     */
    private fun tintBackground(view: View, color: Int) {
        val drawable = GradientDrawable().apply {
            setColor(color)
            if (view.id == DebugIds.statusIndicator) {
                shape = GradientDrawable.OVAL
            } else {
                cornerRadius = 8f
            }
        }
        view.background = drawable
    }
}
