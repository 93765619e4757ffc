/*
 * Fills a RecyclerView with folder names from the data source and colors the current folder as
 * selected. Label clicks go to the listener set through setOnItemClickListener. With a null data
 * source the list is empty. Rows refresh only when the owner notifies the adapter, as FolderPopup
 * does when the current folder changes.
 */
package mediafolder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import date.utils.TextChecker
import mediaselector.FolderColors
import selector.FolderDataSource
import mediaselector.LayoutRes

/**
 * The folder adapter
 */
internal class FolderAdapter(
    private val context: Context,
    private val dataSource: FolderDataSource?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val inflater = LayoutInflater.from(context)

    private var listener: OnItemClickListener? = null

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Only FolderViewHolder rows are bound, and any other holder is left as it is.
        if (holder !is FolderViewHolder) return

        // A null folder for a position leaves the row with whatever text, color and listener it
        // already had.
        dataSource?.folderAt(position)?.let { mediaFolder ->
            if (!TextChecker.isEmpty(mediaFolder.name)) {
                holder.label?.text = mediaFolder.name
            } else {
                // Setting empty text explicitly keeps a recycled row from showing the previous
                // folder's name.
                holder.label?.text = ""
            }

            holder.label?.setOnClickListener {
                listener?.onItemClick(position, mediaFolder, holder.label)
            }

            // Selection is decided by equality with currentFolder's value, so a null current value
            // marks no row as selected.
            holder.label?.setTextColor(context.resources.getColor(if (dataSource?.currentFolder?.value == mediaFolder) FolderColors.selected else FolderColors.unselected))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FolderViewHolder {
        return FolderViewHolder(inflater.inflate(LayoutRes.folderItem, parent, false))
    }

    override fun getItemCount(): Int {
        // A null data source gives zero rows.
        return dataSource?.folderCount ?: 0
    }

    fun setOnItemClickListener(listener: OnItemClickListener?) {
        this.listener = listener
    }

    interface OnItemClickListener {
        fun onItemClick(position: Int, item: Any?, view: View?)
    }

}
