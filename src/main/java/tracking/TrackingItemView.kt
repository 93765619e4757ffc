/*
 * Row view for one tracking entry that shows the item's toString text. getItemView must run first:
 * it inflates the row layout, keeps its binding, adds it to this layout at full width and returns
 * this wrapper. Before that call, setItem changes nothing because the binding is still null.
 */
package tracking

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import app.ui.adapter.ItemViewBinder
import app.ui.binding.TrackingItemBinding
import com.dalveren.foody.driver.test.tracker.data.TrackingItem
import com.dalveren.foody.driver.th.R
import listener.ItemClickListener

class TrackingItemView(context: Context) : LinearLayout(context), ItemViewBinder<TrackingItem> {

    private var binding: TrackingItemBinding? = null

    override fun getItemView(): View {
        val view = inflate(context, R.layout.tracking_item, null)
        binding = TrackingItemBinding.bind(view)
        addView(view, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        return this
    }

    override fun bindAt(listener: ItemClickListener<TrackingItem>?, position: Int) {

    }

    override fun setItem(data: TrackingItem) {
        binding?.content?.text = data.toString()
    }


}
