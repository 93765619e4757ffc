package app.badge.core

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import java.util.concurrent.ConcurrentHashMap

/** A badge made of items: each change of an item merges them again into the badge's info. */
class BadgeProcessor(private val merger: Merger) {
    fun interface Merger {
        fun merge(badgeItemList: List<BadgeItem>): BadgeInfo
    }

    private val items = ConcurrentHashMap<String, BadgeItem>()
    private val info = MutableLiveData(BadgeInfo())

    fun badgeInfo(): LiveData<BadgeInfo> = info

    fun update(key: String, data: BadgeInfo?) {
        items.getOrPut(key) { BadgeItem(key) }.data = data
        info.postValue(merger.merge(items.values.sortedBy { it.key }))
    }
}
