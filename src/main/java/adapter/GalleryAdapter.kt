/*
 * Shows a FolderDataSource's media in a grid of cells built in code, each an image with a badge in
 * its top end corner. The data source owns the selection: binding asks it for a medium's selection
 * index, and a tap asks it to toggle. When the toggle succeeds every item is rebound; when it is
 * refused, the toast callback shows the maximum count.
 */
package adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.dalveren.foody.driver.th.R
import com.dalveren.sz.drc.activity.MediaSelectorActivity
import selector.FolderDataSource
import selector.ImageViewLoader
import selector.StringResources

/**
 * The selector's grid: a square thumbnail per medium of the folder shown, with the order it was picked in on
 * its badge. A tap picks or unpicks it; picking past the limit shows a toast instead.
 */
class GalleryAdapter(
    private val context: Context,
    private val imageViewLoader: ImageViewLoader,
    private val dataSource: FolderDataSource,
    private val toast: MediaSelectorActivity.ToastCallback,
) : RecyclerView.Adapter<GalleryAdapter.ItemHolder>() {

    class ItemHolder(
        itemView: FrameLayout,
        val image: AppCompatImageView,
        val badge: TextView,
    ) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder {
        /**
         * Each cell is a third of the parent's width tall, for example 360 for a 1080-pixel
         * parent. Before layout the width is 0, so the height falls back to wrap content.
         */
        val side = parent.width / 3
        val image = AppCompatImageView(context).apply { scaleType = android.widget.ImageView.ScaleType.CENTER_CROP }
        val badge = TextView(context).apply {
            gravity = android.view.Gravity.CENTER
            setTextColor(android.graphics.Color.WHITE)
            setBackgroundResource(R.drawable.media_selector_badge)
        }
        val badgeSize = context.resources.getDimensionPixelSize(R.dimen.media_selector_badge_size)
        val cell = FrameLayout(context).apply {
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, if (side > 0) side else ViewGroup.LayoutParams.WRAP_CONTENT)
            addView(image, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            addView(badge, FrameLayout.LayoutParams(badgeSize, badgeSize, android.view.Gravity.TOP or android.view.Gravity.END))
        }
        return ItemHolder(cell, image, badge)
    }

    override fun onBindViewHolder(holder: ItemHolder, position: Int) {
        // A position with no medium in the data source returns early, so the holder keeps whatever
        // it showed before.
        val item = dataSource.mediaAt(position) ?: return
        imageViewLoader.load(context, holder.image, item.uri)
        // Only a positive index is written on the badge and marks it selected; any other value
        // leaves the badge empty and unselected.
        val index = dataSource.selectIndexOf(item)
        holder.badge.text = if (index > 0) index.toString() else ""
        holder.badge.isSelected = index > 0
        holder.itemView.setOnClickListener {
            // Every item is rebound rather than one, because a toggle may change the badges of
            // other media as well.
            if (dataSource.toggleSelect(item)) {
                notifyDataSetChanged()
            } else {
                toast.display(
                    context.getString(StringResources.select_up_to_max, dataSource.maxSelectCount()),
                    Toast.LENGTH_SHORT
                )
            }
        }
    }

    override fun getItemCount(): Int = dataSource.mediaCount()

    /** A photo was put first in the folder shown. */
    fun onNewMediaInserted() {
        // Only an insertion at position 0 is signalled, so the data source must already hold the
        // new medium first when this is called.
        notifyItemInserted(0)
    }
}
