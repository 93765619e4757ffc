/*
 * Provides the shared frame for a chat row. A subclass assigns mContainer, then calls
 * setContentView to put a single content view inside it. setItem stores each ChatMessage and
 * passes it on when that content view is an ItemBinder. formatTime shows only the time for today's
 * messages and a full date for older ones, using a midnight cutoff that is rebuilt on every call.
 */
package chat.view

import app.driver.status.AccountRepository
import adapter.ItemClickListener
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import app.datetime.DateUtils2
import app.ui.adapter.ItemBinder
import app.ui.adapter.ItemViewBinder
import java.util.Calendar
import message.ChatMessage

/**
 * 基础聊天内容item类
 */
abstract class BaseChatItemView(context: Context) : LinearLayout(context), ItemViewBinder<ChatMessage> {

    /**
     * Cutoff that formatTime compares against. Its value is read from todayStartTimestampMillis
     * on each access.
     */
    private val todayStartTimestamp: Long
        get() = todayStartTimestampMillis

    /**
     * Must be assigned before setContentView is called; it is lateinit, so reading it earlier
     * throws.
     */
    lateinit var mContainer: ViewGroup
    lateinit var mData: ChatMessage
    lateinit var mContentView: View

    override fun bindAt(listener: ItemClickListener<ChatMessage>?, position: Int) {}

    /**
     * setContentView must run first because mContentView is lateinit; content views that are not
     * ItemBinder only get the data stored here.
     */
    override fun setItem(data: ChatMessage) {
        mData = data
        if (mContentView is ItemBinder<*>) {
            @Suppress("UNCHECKED_CAST")
            (mContentView as ItemBinder<ChatMessage>).setItem(data)
        }
    }

    fun formatTime(timestamp: Long): String {
        // Any timestamp at or after today's midnight, including a future one, shows only the
        // clock, e.g. 09:15; earlier ones also show day, month and year.
        return if (timestamp >= todayStartTimestamp) {
            DateUtils2.instance.formatDate(
                timestamp,
                "HH:mm",
                AccountRepository.localeManager.timeZoneId()
            )
        } else {
            DateUtils2.instance.formatDate(
                timestamp,
                "dd MMM yyyy, HH:mm",
                AccountRepository.localeManager.timeZoneId()
            )
        }
    }

    fun fillWidth() {
        layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT
        )
    }

    /**
     * Clearing the container first means each call leaves exactly one child in it.
     */
    fun setContentView(view: View) {
        mContentView = view
        mContainer.removeAllViews()
        mContainer.addView(mContentView)
    }

    /**
     * Start of the current day in the device's default time zone, rebuilt on each read so the
     * cutoff moves forward after midnight.
     */
    private val todayStartTimestampMillis: Long
        get() {
            val calendar = Calendar.getInstance() // 获取当前时间的 Calendar 实例
            calendar.set(Calendar.HOUR_OF_DAY, 0) // 将小时设置为 0
            calendar.set(Calendar.MINUTE, 0)      // 将分钟设置为 0
            calendar.set(Calendar.SECOND, 0)      // 将秒设置为 0
            calendar.set(Calendar.MILLISECOND, 0) // 将毫秒设置为 0
            return calendar.timeInMillis
        }
}
