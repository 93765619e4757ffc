/*
 * Footer row whose look follows the adapter's state. bind() shows the spinner while loading and
 * the text otherwise; the text reads as a failure after ERROR and as load-more in any other state.
 * A tap asks the paging listener for more only when not loading, so repeated taps do not start
 * parallel loads.
 */
package recycler

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalveren.foody.driver.ar.NotificationAdapter
import com.dalveren.foody.driver.ar.NotificationViewModel
import com.dalveren.foody.driver.th.R
import listing.PagingScrollListener

/** The last row of the notification center: loading, or a tap to load more or to try again. */
class FooterViewHolder private constructor(
    view: View,
    private val adapter: NotificationAdapter
) : RecyclerView.ViewHolder(view) {
    private val progress: ProgressBar = view.findViewById<ProgressBar>(R.id.footer_progress)!!
    private val text: TextView = view.findViewById<TextView>(R.id.footer_text)!!

    companion object {
        fun create(
            parent: ViewGroup,
            viewModel: NotificationViewModel,
            adapter: NotificationAdapter,
            handler: PagingScrollListener
        ): FooterViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.loading_footer_item, parent, false)
            // The listener reads adapter.state at tap time, not at creation, so one holder stays
            // right as the state changes.
            view.setOnClickListener {
                if (adapter.state != NotificationAdapter.State.LOADING) handler.loadMore()
            }
            return FooterViewHolder(view, adapter)
        }
    }

    fun bind() {
        val loading = adapter.state == NotificationAdapter.State.LOADING
        progress.visibility = if (loading) View.VISIBLE else View.GONE
        text.visibility = if (loading) View.GONE else View.VISIBLE
        // The text is set even while hidden, so it is already right when loading ends.
        text.setText(
            if (adapter.state == NotificationAdapter.State.ERROR) R.string.notification_load_failed
            else R.string.notification_load_more
        )
    }
}
