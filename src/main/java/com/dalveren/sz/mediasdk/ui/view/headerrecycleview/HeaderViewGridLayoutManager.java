/*
 * Grid layout manager whose span lookup gives header and footer rows of the wrapping adapter the
 * full row width and asks getItemSpanSize for every other item, indexed from the first non-header
 * item. The lookup is installed once by the constructor, and later calls to the setter are
 * discarded, so item spans are changed by overriding getItemSpanSize.
 */
package com.dalveren.sz.mediasdk.ui.view.headerrecycleview;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

import headerview.HeaderViewAdapter;

public class HeaderViewGridLayoutManager extends GridLayoutManager {
    public HeaderViewAdapter headerAdapter = null;

    public HeaderViewGridLayoutManager(Context context, int spanCount, HeaderViewAdapter mHeaderAdapter) {
        super(context, spanCount);
        headerAdapter = mHeaderAdapter;
        initSpanSizeLookup();
    }

    /**
     * Span of a content item whose index already excludes headers; 1 here, so each item fills one
     * column unless a subclass overrides this.
     */
    public int getItemSpanSize(int pos) {
        return 1;
    }

    public final void initSpanSizeLookup() {
        // Goes through super because this class's own setSpanSizeLookup ignores its argument.
        super.setSpanSizeLookup(new SpanSizeLookup() {
            @Override
            public int getSpanSize(int pos) {
                // With 2 headers, position 5 asks getItemSpanSize(3); without an adapter every row
                // takes one span.
                if (headerAdapter != null) {
                    // header and footer rows take the full width
                    return headerAdapter.isHeaderPosition(pos) || headerAdapter.isFooterPosition(pos) ? getSpanCount() : getItemSpanSize(pos - headerAdapter.getHeaderCount());
                } else {
                    return 1;
                }
            }
        });
    }

    // span sizes stay fixed to the lookup installed in the constructor
    @Override
    public void setSpanSizeLookup(SpanSizeLookup spanSizeLookup) {

    }

}
