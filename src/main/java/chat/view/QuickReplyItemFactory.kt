/*
 * Supplies quick-reply row views to the list adapter; every item reports type 0, so one row layout
 * serves all replies.
 */
package chat.view

import android.content.Context
import android.view.View
import app.ui.adapter.ViewFactory
import model.QuickReplyData

class QuickReplyItemFactory : ViewFactory<QuickReplyData> {

    override fun createView(context: Context, i: Int): View {
        return QuickReplyItemView(context).apply { getItemView() }
    }

    override fun getItemType(data: QuickReplyData): Int {
        return 0
    }
}
