/*
 * Binds one list row for a group of POST records that share a base URL. bind fills the row from
 * the group and asks PrefetchDebugRecorder about that URL to choose which badge to show. Either
 * badge opens RNHitHistoryActivity for the URL. applyBackground paints the dot and the pills, and
 * a tap on the row passes the group to onItemClick.
 */
package com.dalveren.foody.prefetch.debug

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import java.text.SimpleDateFormat
import java.util.Date
import prefetchdebug.R

class HistoryGroupViewHolder(
    itemView: View,
    val onItemClick: (RecordListItem) -> Unit
) : RecyclerView.ViewHolder(itemView) {

    val statusIndicator: View = itemView.findViewById(R.id.statusIndicator)
    val methodText: TextView = itemView.findViewById(R.id.tvMethod)
    val rnHitText: TextView = itemView.findViewById(R.id.tvRnHit)
    val rnMissText: TextView = itemView.findViewById(R.id.tvRnMiss)
    val groupCountText: TextView = itemView.findViewById(R.id.tvGroupCount)
    val urlText: TextView = itemView.findViewById(R.id.tvUrl)
    val groupStatsText: TextView = itemView.findViewById(R.id.tvGroupStats)
    val timestampText: TextView = itemView.findViewById(R.id.tvTimestamp)

    fun bind(group: RecordListItem.PostGroupItem, dateFormat: SimpleDateFormat) {
        // Color-coded status indicator
        // RED (#F44336) = hasBody=true (Error)
        // GREEN (#4CAF50) = hasCacheUsed=true (no body)
        // BLUE (#2196F3) - Has response (no body, no cacheUsed)
        // ORANGE (#FF9800) - No response yet
        val statusColor = when {
            group.hasBody() -> Color.parseColor("#F44336")
            group.hasCacheUsed() -> Color.parseColor("#4CAF50")
            group.records.any { it.responseCode != null || it.errorMessage != null } -> Color.parseColor("#2196F3")
            else -> Color.parseColor("#FF9800")
        }
        applyBackground(statusIndicator, statusColor)

        methodText.text = "POST"
        applyBackground(methodText, Color.parseColor("#4CAF50"))

        // Hit is checked before miss, so when both calls return true only the hit badge shows.
        // When neither is true, both badges are hidden.
        val isHit = PrefetchDebugRecorder.hasCompletedResponse(group.baseUrl)
        val isMiss = PrefetchDebugRecorder.isNotPrefetched(group.baseUrl)

        if (isHit) {
            rnHitText.visibility = View.VISIBLE
            rnMissText.visibility = View.GONE
            rnHitText.setOnClickListener {
                RNHitHistoryActivity.start(itemView.context, group.baseUrl)
            }
        } else if (isMiss) {
            rnHitText.visibility = View.GONE
            rnMissText.visibility = View.VISIBLE
            rnMissText.setOnClickListener {
                RNHitHistoryActivity.start(itemView.context, group.baseUrl)
            }
        } else {
            rnHitText.visibility = View.GONE
            rnMissText.visibility = View.GONE
        }

        groupCountText.text = "${group.recordCount} variants"

        urlText.text = group.baseUrl

        // Success vs error breakdown
        groupStatsText.text = "Success: ${group.cacheHitCount}, Error: ${group.bodyCount}"

        timestampText.text = dateFormat.format(Date(group.timestamp))

        itemView.setOnClickListener { onItemClick(group) }
    }

    /**
     * Each call builds a fresh drawable. The status indicator is recognized by its view id and
     * drawn as a circle. Every other view gets corners with an 8 pixel radius.
     */
    fun applyBackground(view: View, color: Int) {
        val drawable = GradientDrawable()
        drawable.setColor(color)
        if (view.id == R.id.statusIndicator) {
            drawable.shape = GradientDrawable.OVAL
        } else {
            drawable.cornerRadius = 8f
        }
        view.background = drawable
    }
}
