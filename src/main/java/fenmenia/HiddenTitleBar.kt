package fenmenia

import android.content.Context
import android.view.View
import androidx.core.view.isVisible
import com.dalveren.android.hybrid.data.TitleBarInfo

/**
 * Title bar that stays hidden until title info is bound to it.
 */
class HiddenTitleBar(context: Context) : DefaultTitleBar(context) {
    private var hiddenView: View? = null

    override fun getView(): View? {
        return super.getView().also {
            it?.isVisible = false

            // Kept so bindInfo can reveal the bar; if getView produced no view, binding shows
            // nothing.
            hiddenView = it
        }
    }

    override fun bindInfo(info: TitleBarInfo) {
        super.bindInfo(info)
        hiddenView?.isVisible = true
    }
}
