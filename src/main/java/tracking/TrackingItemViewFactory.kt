/*
 * Builds tracking rows for a list adapter, calling getItemView at creation so that setItem can
 * fill them; every item reports type 0, so viewType is ignored.
 */
package tracking

import android.content.Context
import android.view.View
import app.ui.adapter.ViewFactory
import com.dalveren.foody.driver.test.tracker.data.TrackingItem

class TrackingItemViewFactory : ViewFactory<TrackingItem> {

    override fun createView(context: Context, viewType: Int): View {
        val view = TrackingItemView(context)
        view.getItemView()
        return view
    }

    override fun getItemType(data: TrackingItem): Int {
        return 0
    }
}
