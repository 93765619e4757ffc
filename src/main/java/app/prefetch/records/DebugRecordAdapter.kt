/*
 * Feeds RNHitRecord rows to a RecyclerView. Each holder inflates the debug item layout, and every
 * bind passes the record at that position, plus one shared time formatter, to the holder's bind.
 * setRecords replaces the whole list and redraws all rows.
 */
package app.prefetch.records

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import prefetch.service.DebugLayout
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * RecyclerView adapter for debug records
 */
class DebugRecordAdapter : RecyclerView.Adapter<DebugRecordViewHolder>() {

  private var records: List<RNHitRecord> = emptyList()
  /**
   * One formatter is shared by all rows. It shows only hours, minutes and seconds, so records from
   * different days with the same clock time look identical.
   */
  private val timeFormat = SimpleDateFormat("HH:mm:ss", Locale.getDefault())

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DebugRecordViewHolder {
    val view = LayoutInflater.from(parent.context)
      .inflate(DebugLayout.debugRecordItem, parent, false)
    return DebugRecordViewHolder(view)
  }

  /**
   * Stores the caller's list as given, with no diffing, so every visible row is rebound after the
   * swap.
   */
  fun setRecords(newRecords: List<RNHitRecord>) {
    records = newRecords
    notifyDataSetChanged()
  }

  override fun onBindViewHolder(holder: DebugRecordViewHolder, position: Int) {
    val record = records[position]
    holder.bind(record, timeFormat)
  }

  override fun getItemCount(): Int = records.size
}
