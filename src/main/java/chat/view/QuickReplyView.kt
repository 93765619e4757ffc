/*
 * Builds the quick-reply panel, a vertical white layout whose inflated content holds a
 * RecyclerView of reply rows for one order. bind stores the lifecycle owner and then loads that
 * order's replies from QuickReplyRepository into the list. A tapped row passes its text to the
 * inherited click listener and sends a tracking event.
 */
package chat.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.tracker.TrackerUtils
import com.dalveren.foody.driver.th.R
import com.dalveren.foody.driver.tracker.chat.ChatQuickReplyTrackInfo
import json.JsonConverter
import model.QuickReplyData
import recycler.DataListAdapter
import recycler.ItemClickListener
import recycler.RecyclerAdapter
import repository.QuickReplyRepository

class QuickReplyView : BaseQuickReplyView {

    private lateinit var lifecycleOwner: LifecycleOwner


    @JvmOverloads
    constructor(context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = -1) : super(
        context,
        attributeSet,
        defStyleAttr
    ) {
        init(context)
    }


    private fun init(context: Context) {
        orientation = VERTICAL
        setBackgroundColor(resources.getColor(R.color.white))
        // attachToRoot is true, so the layout's views become children of this view and can be
        // found with findViewById on it.
        LayoutInflater.from(context).inflate(R.layout.chat_quick_reply_layout, this, true)
    }

    private fun loadReplies(view: View, orderId: Int) {
        val repository = QuickReplyRepository
        val list = repository.getReplies(orderId)
        view.findViewById<RecyclerView>(R.id.rv_quick_reply_content).run {
            setupRecycler(this, list)
        }
    }

    /**
     * Must run before the list is set up, because setupRecycler reads the lateinit lifecycleOwner
     * and would throw if it were unset.
     */
    fun bind(lifecycleOwner: LifecycleOwner, orderId: Int) {
        this@QuickReplyView.lifecycleOwner = lifecycleOwner
        loadReplies(this, orderId)
    }

    private fun setupRecycler(view: RecyclerView, list: MutableList<QuickReplyData>) {
        view.layoutManager = LinearLayoutManager(context)
        val adapter = QuickReplyItemFactory()
        val gate = ScrollGate()
        val dataAdapter = DataListAdapter(adapter, gate)
        view.adapter = RecyclerAdapter(view, lifecycleOwner, dataAdapter)
        dataAdapter.setItemClickListener(object : ItemClickListener<QuickReplyData> {
            override fun bindAt(item: QuickReplyData, position: Int) {
                // clickListener may be null; in that case only the tracking event is sent,
                // carrying the reply id and its row position.
                clickListener?.onClick(item.text)
                TrackerUtils.track(
                    "foody_driver_chat_window",
                    "quick_reply_popup",
                    "quick_reply_selection",
                    "click",
                    JsonConverter.toJsonObject(
                        ChatQuickReplyTrackInfo(
                            item.id,
                            position
                        )
                    )
                )
            }
        })
        dataAdapter.submitList(list)
    }


}
