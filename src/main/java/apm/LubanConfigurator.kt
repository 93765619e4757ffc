/*
 * Sets up the LuBanMulSDK monitoring library in two lifecycle steps. initAttach builds a config
 * from this package's suppliers (a connection that always reads as live, a profile config, a
 * report toggle and OUT data sources for image and network monitoring), then passes it to the
 * SDK's attach-base-context hook. initCreate only forwards the application to the SDK's create
 * hook.
 */
package apm

import android.app.Application
import android.content.Context
import app.foreground.AppContextHolder
import com.dalveren.foody.driver.luban.LubanApmsInfoProvider
import com.dalveren.luban.LuBanMulSDK

object LubanConfigurator {

    private const val BIZ_ID = 34

    fun initAttach(context: Context?, application: Application) {
        // A null context skips all SDK setup silently, with no error raised.
        context ?: return

        val config = LuBanMulSDK.Config.Builder()
            .debug(AppContextHolder.isDebugProfile)
            .appId(BIZ_ID)
            .connectionLive(ConnectionLiveSupplier)
            .ccms(AppConfigProvider, ReportConfigProvider)
            .appInfo(LubanApmsInfoProvider(application))
            .reportType(ImageOutReportType())
            .reportType(NetworkOutReportType())
            .useSslPin(true)
            .build(context)

        LuBanMulSDK.onApplicationAttachBaseContext(application, context, config)
    }

    fun initCreate(application: Application) {
        LuBanMulSDK.onApplicationCreate(application)
    }
}
