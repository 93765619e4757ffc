/*
 * Builds the drawer menu's presenter and its order history section. Each call returns a new
 * instance: either a DrawerMenuPresenter with the given fragment as its view, or a
 * DrawerMenuListLayout wired to the lifecycle owner and the order history and user view models.
 */
package app.ui.drawer

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import com.dalveren.foody.driver.ui.menu.DrawerMenuFragment
import drawer.menu.DrawerMenuPresenter
import app.chat.store.OrderHistoryRedDotViewModel
import user.UserViewModel

object DrawerMenuFactory {

    /**
     * 创建抽屉菜单MVP Presenter
     *
     * @param fragment MVP View
     */
    fun createDrawerMenuPresenter(fragment: DrawerMenuFragment): DrawerMenuPresenter {
        return DrawerMenuPresenter(fragment)
    }

    /**
     * 创建抽屉菜单订单历史模块
     *
     * @param context 上下文
     * @param orderHistoryViewModel 订单历史VM
     * @param viewLifecycleOwner lifecycleOwner
     */
    fun createOrderHistorySection(
        context: Context,
        viewLifecycleOwner: LifecycleOwner,
        orderHistoryViewModel: OrderHistoryRedDotViewModel,
        userViewModel: UserViewModel
    ): DrawerMenuListLayout {

        // Arguments are passed by name, so this parameter order need not match the layout's
        // constructor.
        return DrawerMenuListLayout(
            context = context,
            viewLifecycleOwner = viewLifecycleOwner,
            orderHistoryViewModel = orderHistoryViewModel,
            userViewModel = userViewModel
        )
    }

}
