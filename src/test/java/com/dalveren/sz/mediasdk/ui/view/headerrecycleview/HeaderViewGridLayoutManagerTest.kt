/*
 * Checks how HeaderViewAdapter and HeaderViewGridLayoutManager place header and footer rows around
 * a plain five-item adapter. One test reads span sizes across all adapter positions of a
 * three-column grid. The other checks that an insert the wrapped adapter reports reaches the
 * wrapper's observers shifted by the number of headers.
 */
package com.dalveren.sz.mediasdk.ui.view.headerrecycleview

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import headerview.HeaderViewAdapter
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class HeaderViewGridLayoutManagerTest {
    private val context = RuntimeEnvironment.getApplication()

    /**
     * Five items with blank views; binding does nothing, since only positions and spans are read.
     */
    private val items = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount() = 5
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(View(context)) {}
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}
    }

    @Test
    fun headerAndFooterRowsTakeTheWholeWidthAndItemsTheirOwnSpan() {
        val adapter = HeaderViewAdapter(items, headers = listOf(View(context)), footers = listOf(View(context)))
        val manager = object : HeaderViewGridLayoutManager(context, 3, adapter) {
            // pos here is the item's own position, so only the first item spans two columns.
            override fun getItemSpanSize(pos: Int) = if (pos == 0) 2 else 1
        }
        // a lookup set from outside is ignored: the header/footer one stays
        manager.setSpanSizeLookup(GridLayoutManager.DefaultSpanSizeLookup())
        val spans = (0 until adapter.itemCount).map { manager.spanSizeLookup.getSpanSize(it) }
        // One header, five items and one footer give seven positions. Header and footer take all 3
        // columns, item 0 takes 2 and the other items take 1 each.
        assertEquals(listOf(3, 2, 1, 1, 1, 1, 3), spans)
    }

    @Test
    fun aChangeOfTheItemsReachesTheListAtItsPositionBelowTheHeaders() {
        val adapter = HeaderViewAdapter(items, headers = listOf(View(context)))
        val inserted = mutableListOf<Int>()
        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) { inserted += positionStart }
        })
        items.notifyItemInserted(2)
        // An insert at item position 2 under one header is reported at adapter position 3.
        assertEquals(listOf(3), inserted)
    }
}
