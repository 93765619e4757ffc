/*
 * Builds a toolbar-based title bar: getView inflates the layout, keeps its toolbar, makes it the
 * activity's support action bar and routes navigation clicks to back handling. bindInfo then sets
 * the icon and title. getView must run before bindInfo, because bindInfo only acts on the toolbar
 * that getView stored and does nothing while it is null.
 */
package fenmenia

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.dalveren.android.base.roboto.widget.RobotoToolBar
import com.dalveren.android.hybrid.HybridActivity
import com.dalveren.android.hybrid.data.TitleBarInfo
import hybridres.DrawableIds
import hybridres.LayoutIds
import hybridres.ViewIds

open class DefaultTitleBar(private val context: Context) : TitleBarContract {
    private var toolbar: RobotoToolBar? = null

    override fun getView(): View? {
        val view = LayoutInflater.from(context).inflate(LayoutIds.titleBar, null)
        toolbar = view.findViewById(ViewIds.toolbar)
        (context as? AppCompatActivity)?.apply {
            setSupportActionBar(toolbar?.apply {
                // title stays empty until bindInfo sets it
                title = ""
            })
            toolbar?.setNavigationOnClickListener { onNavigateUp(this, it) }
        }
        return view
    }

    override fun bindInfo(info: TitleBarInfo) {
        // icon type 1 and 2 select the navigation drawable, anything else clears it
        val icon = when (info.backIconType) {
            1 -> context.resources.getDrawable(DrawableIds.backArrow)
            2 -> context.resources.getDrawable(DrawableIds.close)
            else -> null
        }
        toolbar?.apply {
            navigationIcon = icon
            title = info.title
        }
    }

    override fun attachActivity(activity: HybridActivity) {}

    override fun getToolbar(): Toolbar? = toolbar

    companion object {
        /**
         * Handles a navigation click as a back press on the given activity.
         */
        fun onNavigateUp(activity: AppCompatActivity, view: View) {
            activity.onBackPressed()
        }
    }
}
