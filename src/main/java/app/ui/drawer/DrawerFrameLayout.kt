/*
 * Supplies a FrameLayout that listens to DrawerLayout events, with every callback and both setters
 * left empty, so subclasses override only what they need. Only the three-argument constructor
 * exists, so callers must pass the attribute set and style themselves.
 */
package app.ui.drawer

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.drawerlayout.widget.DrawerLayout

open class DrawerFrameLayout(
    context: Context,
    attr: AttributeSet?,
    defStyle: Int
) : FrameLayout(context, attr, defStyle),
    DrawerLayout.DrawerListener {

    open fun setDrawerLocked(locked: Boolean) {
    }

    open fun setTieringEntranceVisibility(showTieringEntrance: Boolean) {
    }

    override fun onDrawerSlide(drawerView: View, slideOffset: Float) {

    }

    override fun onDrawerStateChanged(newState: Int) {
    }

    override fun onDrawerOpened(drawerView: View) {
    }

    override fun onDrawerClosed(drawerView: View) {

    }

    companion object
}
