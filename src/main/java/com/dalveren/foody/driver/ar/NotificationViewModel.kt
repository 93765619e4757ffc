package com.dalveren.foody.driver.ar

import android.content.Intent
import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import actiondata.ActionContent
import actiondata.ActionRepository
import app.foreground.AppContextHolder
import kotlinx.coroutines.launch
import logging.Logger2
import router.DeeplinkParser

/**
 * The notification center's list: the driver's action-required notices, a page at a time from the
 * driver API, and their read state.
 */
class NotificationViewModel : ViewModel() {
    companion object {
        private const val TAG = "NotificationViewModel"
        const val PAGE_SIZE = 20
        const val PAYLOAD_UPDATE_UNREAD = "payload_update_unread"
    }

    private val items = mutableListOf<ActionContent>()
    private val itemsChanged = MutableLiveData<Int>()
    private var loading = false

    /** True while the first page loads (the full-screen loading animation). */
    val firstLoading = MutableLiveData(false)

    /** True once a load found no notice at all. */
    val empty = MutableLiveData(false)

    /** The number of notices, each time a page adds some. */
    fun itemsChanged(): LiveData<Int> = itemsChanged

    fun getCount(): Int = items.size

    fun getItem(position: Int): ActionContent? = items.getOrNull(position)

    /** Loads the page after the notices shown, unless one is loading or the list has ended. */
    fun loadPage(adapter: NotificationAdapter) {
        if (loading || adapter.state == NotificationAdapter.State.LOAD_DISABLE) return
        loading = true
        val offset = items.size
        if (offset == 0) firstLoading.value = true else adapter.showLoading()
        viewModelScope.launch {
            val result = ActionRepository.fetchPage(offset, PAGE_SIZE)
            loading = false
            firstLoading.value = false
            result.onSuccess { page ->
                items.addAll(page)
                adapter.notifyItemRangeInserted(offset, page.size)
                if (page.size < PAGE_SIZE) adapter.disableLoadMore() else adapter.setLoadResult(false)
                empty.value = items.isEmpty()
                itemsChanged.value = items.size
            }.onFailure {
                Logger2.error(TAG) { "load page at $offset failed: ${it.message}" }
                adapter.setLoadResult(true)
            }
        }
    }

    /** The driver opened the notice at [position]: it is marked read and its link opened. */
    fun open(position: Int, adapter: NotificationAdapter) {
        val content = getItem(position) ?: return
        if (!content.read) {
            items[position] = content.copy(read = true)
            adapter.notifyItemChanged(position, PAYLOAD_UPDATE_UNREAD)
            content.actionId?.let { id ->
                viewModelScope.launch {
                    ActionRepository.markRead(id).onFailure { Logger2.error(TAG) { "mark $id read failed: ${it.message}" } }
                }
            }
        }
        val url = content.redirectUrl
        if (!url.isNullOrBlank()) {
            val context = AppContextHolder.getAppContext()
            // The app's own links open their page as the app's other in-app links do; other links
            // go to the app's link entry.
            if (DeeplinkParser.dispatch(context, Uri.parse(url))) return
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url)).setPackage(context.packageName)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            if (intent.resolveActivity(context.packageManager) != null) context.startActivity(intent)
        }
    }
}
