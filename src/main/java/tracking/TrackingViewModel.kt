/*
 * Loads tracking records from the debug service, filters and sorts them, and exposes them page by
 * page through LiveData. fetchTrackingData replaces the full list on the main thread and posts a
 * first page of up to pageSize items. showNextPage then grows the shown prefix by pageSize at a
 * time. allItems and displayedCount are the shared paging state, and showNextPage reads whatever
 * list the last completed fetch stored.
 */
package tracking

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.foody.driver.driverdebugonly.service.IDriverDebugOnly
import com.dalveren.foody.driver.test.tracker.data.TrackingItem
import com.dalveren.foody.driver.test.tracker.data.TrackingSearchInfo
import com.dalveren.foody.driver.test.tracker.data.UserBehaviorTrackingInfo
import dispatchers.AppDispatchers
import json.JsonUtils
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.google.gson.reflect.TypeToken
import service.ServiceLocator

class TrackingViewModel : ViewModel() {

    companion object {
        private const val pageSize = 20
    }

    private val mutableItems = MutableLiveData<List<TrackingItem>>()
    val items: LiveData<List<TrackingItem>> = mutableItems

    private val mutableLoading = MutableLiveData<Boolean>()
    val loading: LiveData<Boolean> = mutableLoading

    /**
     * 总数据
     */
    private var allItems = ArrayList<TrackingItem>()

    /**
     * show出去的数量
     */
    private var displayedCount = 0

    /**
     * Replaces the result and resets paging. Fetches off the main thread and updates state on
     * it. An empty result posts only loading, and items keep their old value.
     */
    fun fetchTrackingData(data: TrackingSearchInfo) {
        GlobalScope.launch(AppDispatchers.background()) {
            // A missing service leaves list null, which filterTrackingItems turns into an empty
            // result.
            val list = ServiceLocator.get(IDriverDebugOnly::class.java)?.getTrackingData(
                data.time,
                data.clientType,
                data.trackingType
            )
            val filtered = filterTrackingItems(data, list)
            withContext(AppDispatchers.main()) {
                allItems.clear()
                allItems = filtered
                displayedCount = 0
                if (allItems.isEmpty()) {
                    mutableLoading.postValue(true)
                } else {
                    // Example: 45 items post the first 20 and set displayedCount to 20, while 15
                    // items are posted whole and displayedCount stays 0.
                    if (allItems.size > pageSize) {
                        mutableItems.postValue(ArrayList(allItems.subList(0, pageSize)))
                        displayedCount += pageSize
                    } else {
                        mutableItems.postValue(ArrayList(allItems))
                    }
                }
            }
        }
    }

    private fun filterTrackingItems(
        paramData: TrackingSearchInfo,
        list: List<String>?
    ): ArrayList<TrackingItem> {
        val resultList = ArrayList<TrackingItem>()
        // Each string is parsed as JSON into a TrackingItem; strings that fail to parse are
        // skipped.
        list?.forEach {
            val typeToken = object :
                TypeToken<TrackingItem>() {}.type
            JsonUtils.fromJson<TrackingItem>(Gsons.getDefault(), it, typeToken)?.let { item ->
                val hasParams =
                    (paramData.data is UserBehaviorTrackingInfo) && !paramData.data.isNullOrEmpty()

                // With search criteria present, an item carrying tracking info is kept only if
                // paramData.data.matches accepts it. Items without tracking info are always kept.
                if (hasParams) {
                    if (item.trackingInfo?.isNullOrEmpty() == false) {
                        if (paramData.data.matches(item.trackingInfo)) {
                            resultList.add(item)
                        }
                    } else {
                        resultList.add(item)
                    }
                } else {
                    resultList.add(item)
                }
            }
        }

        if (resultList.size > 1) {
            // Orders the items newest first by time.
            resultList.sortByDescending { it.time }
        }

        return resultList
    }

    fun showNextPage() {
        // Shows a growing prefix rather than only the next slice. Example with 45 items after a
        // fetch: the first call shows 40 and sets displayedCount to 40, and the next call shows
        // all 45.
        if (allItems.size > displayedCount + pageSize) {
            // This assigns value instead of using postValue, so the method must run on the main
            // thread.
            mutableItems.value = ArrayList(allItems.subList(0, displayedCount + pageSize))
            displayedCount += pageSize
        } else {
            mutableItems.value = ArrayList(allItems)
        }
    }
}
