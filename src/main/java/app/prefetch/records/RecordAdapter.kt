/*
 * Feeds PrefetchRecord items into a RecyclerView. Each row is inflated from the debug layout and
 * bound by RecordViewHolder with one shared date formatter. Row clicks go back out through
 * onItemClick.
 */
package app.prefetch.records

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import prefetch.service.DebugLayout

import java.text.SimpleDateFormat
import java.util.Locale

class RecordAdapter(
    private val onItemClick: (PrefetchRecord) -> Unit,
) : RecyclerView.Adapter<RecordViewHolder>() {

    private var records: List<PrefetchRecord> = listOf()
    /**
     * The pattern has month-day and 24-hour time with seconds but no year.
     */
    private val dateFormat = SimpleDateFormat("MM-dd HH:mm:ss", Locale.getDefault())

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecordViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself.
        val view = LayoutInflater.from(parent.context)
            .inflate(DebugLayout.prefetchRecordItem, parent, false)
        return RecordViewHolder(view, onItemClick)
    }

    override fun onBindViewHolder(holder: RecordViewHolder, position: Int) {
        holder.bind(records[position], dateFormat)
    }

    override fun getItemCount(): Int = records.size

    fun setRecords(newRecords: List<PrefetchRecord>) {
        // The list reference is kept, not copied.
        records = newRecords
        // Every row is rebound, because no diff is computed.
        notifyDataSetChanged()
    }
}
