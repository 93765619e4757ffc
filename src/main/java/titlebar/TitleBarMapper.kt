package titlebar

import com.dalveren.android.hybrid.data.TitleBarInfo
import com.dalveren.web.sdk.bridge.protocol.configurepage.ConfigurePageRequest

/** Turns a page's navigation bar request into the title bar a hybrid page opens with. */
object TitleBarMapper {
    fun fromNavbarMessage(message: ConfigurePageRequest.NavbarMessage): TitleBarInfo =
        TitleBarInfo(actionLeft = message.leftItemType, title = message.title)
}
