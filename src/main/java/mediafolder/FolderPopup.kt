/*
 * Popup that lists folders from a FolderDataSource and lets the user pick one. bindData stores the
 * source, observes its currentFolder so the list redraws on changes, and builds a new adapter.
 * Picking a row calls selectFolder with that row's position and then dismisses the popup. The
 * popup is wrap-sized and focusable, and touches outside it close it.
 */
package mediafolder

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalveren.sz.drc.activity.MediaSelectorActivity
import selector.FolderDataSource
import selector.FolderIds
import mediaselector.LayoutRes

/**
 * The popup for folder
 */
class FolderPopup(private val context: Context) : PopupWindow(context) {

    private var recyclerView: RecyclerView? = null
    private var adapter: FolderAdapter? = null
    private var dataSource: FolderDataSource? = null

    /**
     * The recycler and its vertical layout manager exist from construction, so bindData can attach
     * an adapter at any later time.
     */
    init {
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        width = ViewGroup.LayoutParams.WRAP_CONTENT

        isOutsideTouchable = true
        isFocusable = true
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        contentView = LayoutInflater.from(context).inflate(LayoutRes.folderPopup, null, false).also {
            recyclerView = it.findViewById<RecyclerView>(FolderIds.folderList)?.apply {
                layoutManager = LinearLayoutManager(context)
            }
        }
    }

    private fun setupAdapter() {
        adapter = FolderAdapter(context, dataSource).also {
            it.setOnItemClickListener(object : FolderAdapter.OnItemClickListener {
                override fun onItemClick(position: Int, item: Any?, view: View?) {
                    // Reads the source through getDataSource, so the source that is stored when
                    // the click happens is the one used.
                    getDataSource()?.selectFolder(position)
                    if (isShowing) dismiss()
                }

            })
        }.also {
            recyclerView?.adapter = it
        }
    }

    private fun observeMediaFolders() {
        (context as? MediaSelectorActivity)?.also {
            dataSource?.currentFolder?.observe(it, Observer { mediaFolder ->
                adapter?.notifyDataSetChanged()
            })
        }
    }

    /**
     * Observing before setupAdapter is harmless because the observer calls the adapter through a
     * safe call, and the new adapter reads the current folder when it first binds.
     */
    fun bindData(dataSource: FolderDataSource?) {
        this.dataSource = dataSource
        observeMediaFolders()
        setupAdapter()
    }

    fun getDataSource(): FolderDataSource? {
        return dataSource
    }
}
