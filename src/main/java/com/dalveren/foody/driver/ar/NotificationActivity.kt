/*
 * Shows the notification centre as a paged list. onCreate inflates the data-binding layout and
 * gives it the view model and an OperateHandler. It then builds the NotificationAdapter, attaches
 * it to the RecyclerView and requests the first page from the view model. More pages come from two
 * places: OperateHandler.loadMore, which acts as the scroll listener, and an observer on
 * itemsChanged that asks for another page while the loaded rows look too short to fill the screen.
 * The Lottie loading animation is set up with the views and cancelled in onDestroy.
 */
package com.dalveren.foody.driver.ar

import android.content.res.Resources
import android.os.Bundle
import androidx.activity.viewModels
import androidx.appcompat.widget.Toolbar
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.foreground.AppContextHolder
import app.ui.BaseActivity
import com.airbnb.lottie.LottieDrawable
import com.alibaba.android.arouter.facade.annotation.Route
import com.dalveren.foody.driver.th.R
import crash.handleError
import crash.recover
import databinding.ActivityNotificationBinding
import dimen.DimenUtil
import listing.PagingScrollListener
import logging.Logger2
import payload.EventPayload
import app.tracker.TrackerUtils

/**
 * @description: 通知中心 Activity
 */
@Route(path = "/driver/notification")
class NotificationActivity : BaseActivity() {

    companion object {
        private const val TAG = "NotificationActivity"
    }

    /**
     * 数据层
     */
    private val viewModel by viewModels<NotificationViewModel>()

    /**
     * view 绑定
     */
    private lateinit var binding: ActivityNotificationBinding

    /**
     * 适配器
     */
    private lateinit var adapter: NotificationAdapter

    /**
     * 操作监听器
     */
    private val operateHandler = OperateHandler()

    /**
     * This value is in pixels and is read through the application context because field
     * initializers run when the activity is constructed. isItemsMatchScreen uses it as the height
     * of every row when it estimates whether the list fills the screen.
     */
    private val itemMinHeight =
        AppContextHolder.getAppContext().resources.getDimension(R.dimen.notification_item_min_height)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // If the layout resource is missing, the error is reported, recover() is called and
        // onCreate returns early. binding then stays uninitialized, which is why onDestroy checks
        // isInitialized.
        binding = try {
            DataBindingUtil.setContentView<ActivityNotificationBinding>(this, R.layout.activity_notification)
        } catch (e: Resources.NotFoundException) {
            handleError(e)
            recover()
            return
        }
        // Setting a lifecycle owner lets LiveData used in the layout's binding expressions update
        // the views.
        binding.lifecycleOwner = this
        binding.operateHandler = operateHandler
        binding.viewModel = viewModel

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        adaptImmersion(toolbar, resources.getString(R.string.notification))

        // The adapter has to exist before bindView, which attaches it to the RecyclerView and
        // registers the scroll listener.
        adapter = NotificationAdapter(viewModel, operateHandler, binding.recyclerView, this)

        bindView()
        initListener()

        viewModel.loadPage(adapter)
    }

    override fun onDestroy() {
        super.onDestroy()

        // This guard covers the early return in onCreate, where the layout failed to load.
        if (::binding.isInitialized) unbindView()
    }

    override fun onResume() {
        super.onResume()

        // The view event is tracked on every resume, so coming back from another screen counts
        // again.
        TrackerUtils.track("foody_driver_notifications", operation = "view", data = EventPayload())
    }

    private fun bindView() {
        binding.recyclerView.adapter = adapter
        binding.recyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        binding.recyclerView.addOnScrollListener(operateHandler)

        // lottie
        binding.loadingView.setAnimation("loading.json")
        binding.loadingView.repeatCount = LottieDrawable.INFINITE
    }

    private fun unbindView() {
        // 停止 lottie 动画
        binding.loadingView?.cancelAnimation()
    }

    private fun initListener() {
        // 数据改变监听
        viewModel.itemsChanged().observe(this, Observer {

            // Example: with itemMinHeight 200px and 3 rows, 600 < 1920px of screen height, so
            // another page is requested. The check repeats on each change until 10 rows give 2000
            // ≥ 1920. The adapter's footer row is included in the count.
            if (!isItemsMatchScreen(binding.recyclerView)) {
                Logger2.info(TAG) { "items count is less than screen height. load more auto." }
                viewModel.loadPage(adapter)
            }
        })
    }

    private fun isItemsMatchScreen(view: RecyclerView): Boolean {
        // Without a LinearLayoutManager the method answers false, which makes the observer request
        // another page.
        val manager = view.layoutManager as? LinearLayoutManager ?: return false
        val screenHeight = DimenUtil.getScreenHeight(this)
        val itemCount = manager.itemCount
        val itemsHeight = itemMinHeight * itemCount

        Logger2.debug(TAG) { "screenHeight[$screenHeight] itemsHeight[$itemsHeight]" }

        return itemsHeight >= screenHeight
    }

    inner class OperateHandler : PagingScrollListener() {

        /**
         * The next page is requested through the same view model call that the initial load uses.
         */
        override fun loadMore() {
            viewModel.loadPage(adapter)
        }

        /**
         * 返回
         */
        fun goBack() {
            // The layout calls this method through the operateHandler binding variable.
            onBackPressed()
        }
    }
}
