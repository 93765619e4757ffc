package drawer.menu

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import app.driver.status.AccountRepository
import app.driver.status.DriverMenuNavigator
import app.ui.drawer.DrawerMenuFactory
import app.ui.drawer.DrawerMenuListLayout
import com.dalveren.foody.driver.th.R
import com.dalveren.foody.driver.ui.menu.DrawerMenuFragment
import com.dalveren.foody.driver.ui.menu.EnumDrawerMenuStatus
import user.UserViewModel

/**
 * The drawer menu's presenter: builds the drawer (the driver's name and id on top, opening the
 * profile, and the menu list below), keeps the list fitted to the menu status (an onboarding driver
 * sees part of it) and the tier, and hands the drawer's events to the list.
 */
class DrawerMenuPresenter(private val fragment: DrawerMenuFragment) : DrawerPanel {
    private var listLayout: DrawerMenuListLayout? = null
    private var initialized = false

    override fun createView(
        lifecycleOwner: LifecycleOwner,
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val root = inflater.inflate(R.layout.drawer_menu, container, false)
        val userViewModel = ViewModelProvider(fragment)[UserViewModel::class.java]
        val list = DrawerMenuFactory.createOrderHistorySection(
            fragment.requireContext(),
            lifecycleOwner,
            fragment.orderHistoryRedDotViewModel,
            userViewModel
        )
        root.findViewById<FrameLayout>(R.id.drawer_menu_list).addView(list)
        listLayout = list

        val name = root.findViewById<TextView>(R.id.drawer_driver_name)
        val driverId = root.findViewById<TextView>(R.id.drawer_driver_id)
        userViewModel.userProfile.observe(lifecycleOwner) { profile ->
            name.text = profile.name
            driverId.text = root.context.getString(R.string.driver_id, profile.id)
        }
        root.findViewById<View>(R.id.drawer_profile_header).setOnClickListener(fragment)

        DrawerMenuManager.statusLive.observe(lifecycleOwner) { status ->
            list.setDrawerLocked(status == EnumDrawerMenuStatus.SHOW_ALL)
        }
        AccountRepository.tierShownLiveData().observe(lifecycleOwner) { list.setTieringEntranceVisibility(it) }
        return root
    }

    /** A driver is signed in: the menu's data is loaded and the drawer's listeners are set. */
    override fun initialize() {
        if (initialized) return
        initialized = true
        fragment.initData()
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.drawer_profile_header) DriverMenuNavigator.openDriverProfile()
    }

    /** Whatever [initialize] did is to be done again for the next driver. */
    override fun dispose() {
        initialized = false
    }

    override fun onDrawerOpened(drawerView: View) {
        listLayout?.onDrawerOpened(drawerView)
    }

    override fun onDrawerClosed(drawerView: View) {
        listLayout?.onDrawerClosed(drawerView)
    }
}
