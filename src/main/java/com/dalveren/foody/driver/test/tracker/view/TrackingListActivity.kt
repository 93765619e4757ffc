/*
 * Shows the tracking records that match a search passed in as an intent extra. onCreate inflates
 * the binding and then sets up the views, the data and the observers, in that order.
 * TrackingViewModel fetches the records and exposes items and loading LiveData. Scrolling to the
 * top edge shows the loading footer and asks for the next page, and each non-empty list that
 * arrives hides the footer and is submitted to the adapter.
 */
package com.dalveren.foody.driver.test.tracker.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import app.ui.BaseActivity
import app.ui.adapter.ViewHost
import app.ui.binding.ActivityTrackingListBinding
import app.ui.list.DataListAdapter
import app.ui.scroll.ScrollTypeListener
import app.ui.scroll.ScrollEdgeListener
import chat.view.ChatFooterView
import com.dalveren.foody.driver.im.helper.ScrollType
import com.dalveren.foody.driver.test.tracker.data.TrackingItem
import com.dalveren.foody.driver.test.tracker.data.TrackingSearchInfo
import tracking.TrackingItemViewFactory
import tracking.TrackingViewModel
import tracking.ViewTracker

class TrackingListActivity: BaseActivity() {

    companion object Navigator{
        /**
         * The extra key must match the one read in initData, and the data is read back with
         * getParcelableExtra.
         */
        fun start(activity: Activity, data: TrackingSearchInfo) {
            val intent = Intent(activity, TrackingListActivity::class.java)
            intent.putExtra("tracking_search_info", data)
            activity.startActivity(intent)
        }
    }

    lateinit var binding: ActivityTrackingListBinding
    lateinit var loadingView: ChatFooterView

    /**
     * viewModels() lazily gets a ViewModel scoped to this activity, so the same instance survives
     * configuration changes.
     */
    val viewModel: TrackingViewModel by viewModels()

    lateinit var adapter: DataListAdapter<TrackingItem>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityTrackingListBinding.inflate(layoutInflater)
        setContentView(binding.root)
        title = "Tracking List Info"
        init()
    }

    fun init() {
        // initView runs first because it assigns adapter and loadingView, which the scroll
        // callback and the items observer use.
        initView()
        initData()
        initObserver()
    }

    fun initData() {
        // Without the extra no fetch starts, and the list stays empty.
        val trackingInfo = intent?.getParcelableExtra<TrackingSearchInfo>("tracking_search_info")
        if (trackingInfo != null) {
            viewModel.fetchTrackingData(trackingInfo)
        }
    }

    fun initObserver() {
        viewModel.items.observe(this) { items ->
            onListChanged(items)
        }
        viewModel.loading.observe(this){ isLoading ->
            showEmptyView(isLoading)
        }
    }

    fun initView() {
        val layoutManager = LinearLayoutManager(this)
        binding.recyclerView.layoutManager = layoutManager
        adapter = DataListAdapter(TrackingItemViewFactory(), ViewTracker())
        // initLoadingView assigns the lateinit loadingView, so it must run before any scroll or
        // list callback touches that view.
        adapter.setLoadingView(initLoadingView())
        binding.recyclerView.addOnScrollListener(ScrollEdgeListener(object : ScrollTypeListener {
            override fun onScrollType(scrollType: ScrollType) {
                // Only reaching the top edge pages further, and other scroll types are ignored.
                if (scrollType == ScrollType.SCROLL_TO_TOP) {
                    loadingView.setLoadingVisibility(View.VISIBLE)
                    loadMore()
                }
            }
        }))
        binding.recyclerView.adapter = adapter
    }
    fun initLoadingView(): ViewHost {
        loadingView = ChatFooterView()
        loadingView.initView(this)
        loadingView.setLoadingVisibility(View.GONE)
        return loadingView
    }

    fun loadMore() {
        viewModel.showNextPage();
    }


    private fun onListChanged(items: List<TrackingItem>?) {
        loadingView.setLoadingVisibility(View.GONE)
        // A null or empty list still hides the footer but leaves the previously shown list in
        // place.
        if (items.isNullOrEmpty()) return
        adapter.submitList(items)
    }

    private fun showEmptyView(isEmpty: Boolean?) {
        binding.emptyView?.visibility = View.VISIBLE
    }
}
