package base

import android.content.Context
import app.foreground.AppContextHolder
import com.dalveren.luban.LuBanMulSDK

/** The APM SDK's view of its host: the application (null before it is set up) and the SDK's debug mode. */
object LuBanContext {
    val context: Context?
        get() = AppContextHolder.app()

    val debug: Boolean
        get() = LuBanMulSDK.config?.debug ?: false
}
