/*
 * Sets a toolbar's title and, when StatusBarHelper reports a transparent status bar, adds top
 * padding equal to the status bar height so the toolbar sits below it.
 */
package toolbar

import androidx.fragment.app.Fragment
import com.dalveren.android.base.roboto.widget.RobotoToolBar
import com.dalveren.android.foody.kit.ui.StatusBarHelper

open class ToolbarFragment : Fragment() {

    fun setToolbarTitle(toolbar: RobotoToolBar, text: CharSequence) {
        toolbar.title = text

        StatusBarHelper.run {
            if (isStatusBarTransparent()) {
                val statusBarHeight = getStatusBarHeight()
                toolbar.setPadding(0, statusBarHeight, 0, 0)
            }
        }

    }
}
