/*
 * Row holder whose nullable label is looked up by FolderIds.folderName once, when the row is
 * created.
 */
package mediafolder

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import selector.FolderIds

/**
 * The view holder for the folder
 */
internal class FolderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val label: TextView? = itemView.findViewById(FolderIds.folderName)
}
