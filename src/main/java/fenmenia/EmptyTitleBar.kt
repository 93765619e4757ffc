/*
 * Title bar that supplies neither a view nor a toolbar and ignores binding and activity
 * attachment, so a host can run with no title bar.
 */
package fenmenia

import android.view.View
import androidx.appcompat.widget.Toolbar
import com.dalveren.android.hybrid.HybridActivity
import com.dalveren.android.hybrid.data.TitleBarInfo

class EmptyTitleBar : TitleBarContract {
    override fun getView(): View? {
        return null
    }

    override fun attachActivity(activity: HybridActivity) {
    }

    override fun bindInfo(info: TitleBarInfo) {
    }

    override fun getToolbar(): Toolbar? {
        return null
    }
}
