/*
 * Describes a panel shown inside a DrawerLayout: it builds its view for a lifecycle owner, sets
 * up, handles clicks and is disposed. It also listens for drawer events.
 */
package drawer.menu

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.LifecycleOwner

interface DrawerPanel : DrawerLayout.DrawerListener {

    fun createView(
        lifecycleOwner: LifecycleOwner,
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View

    fun initialize()

    fun onClick(v: View?)

    fun dispose()

    /**
     * All four drawer callbacks default to empty bodies, so an implementer overrides only the ones
     * it needs.
     */
    override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
        // do nothing
    }

    override fun onDrawerOpened(drawerView: View) {
        // do nothing
    }

    override fun onDrawerClosed(drawerView: View) {
        // do nothing
    }

    override fun onDrawerStateChanged(newState: Int) {
        // do nothing
    }
}
