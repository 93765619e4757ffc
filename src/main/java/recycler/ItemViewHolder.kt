/*
 * Notice row that keeps the ActionContent it shows. bind() fills the title, text, time and unread
 * mark; updateUnread() refreshes only the mark and the stored content; clear() drops the content
 * so getContent() returns null. Taps go to the view model with the holder's current adapter
 * position.
 */
package recycler

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import actiondata.ActionContent
import com.dalveren.foody.driver.ar.NotificationAdapter
import com.dalveren.foody.driver.ar.NotificationViewModel
import com.dalveren.foody.driver.th.R
import java.text.DateFormat
import java.util.Date

/** A notice row of the notification center: title, text, time and an unread mark; a tap opens it. */
class ItemViewHolder private constructor(view: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(view) {
    private val title: TextView = view.findViewById<TextView>(R.id.notification_title)!!
    private val text: TextView = view.findViewById<TextView>(R.id.notification_content)!!
    private val time: TextView = view.findViewById<TextView>(R.id.notification_time)!!
    private val unread: View = view.findViewById<View>(R.id.notification_unread)!!
    private var content: ActionContent? = null

    companion object {
        fun create(parent: ViewGroup, viewModel: NotificationViewModel, adapter: NotificationAdapter): ItemViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.notification_item, parent, false)
            return ItemViewHolder(view).also { holder ->
                view.setOnClickListener {
                    // The position is read at tap time; NO_POSITION, as while the row is being
                    // removed, is ignored rather than opening a wrong notice.
                    val position = holder.bindingAdapterPosition
                    if (position != androidx.recyclerview.widget.RecyclerView.NO_POSITION) viewModel.open(position, adapter)
                }
            }
        }
    }

    fun bind(content: ActionContent) {
        this.content = content
        title.text = content.title()
        text.text = content.content()
        // ctime is taken as seconds and turned into milliseconds (60 becomes 60000) for the
        // device's short date and time style; a null ctime leaves the time blank.
        time.text = content.ctime?.let { DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(Date(it * 1000)) }
        updateUnread(content)
    }

    fun updateUnread(content: ActionContent) {
        this.content = content
        unread.visibility = if (content.read) View.GONE else View.VISIBLE
    }

    fun getContent(): ActionContent? = content

    fun clear() {
        content = null
    }
}
