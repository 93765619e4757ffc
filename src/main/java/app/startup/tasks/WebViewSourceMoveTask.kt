/*
 * Compares the web source version stored in preferences with the current main bundle version from
 * the React service and logs both values.
 */
package app.startup.tasks

import app.foreground.AppContextHolder
import callback.NamedInitTask
import com.dalveren.android.react.service.IReactService
import logging.Logger2 as Logger
import preferences.IntPreference
import service.ServiceLocator
import java.io.File

object WebViewSourceMoveTask : NamedInitTask("WebViewSourceMoveTask"){

    /**
     * Resolves to the app files directory plus "/onboarding", computed on first access.
     */
    val onboardingPath: String by lazy {
        AppContextHolder.getAppContext().applicationContext.filesDir.absolutePath + File.separator + "onboarding"
    }

    /**
     * Stored in preference file "web_source_version" under key "WEB_SOURCE_VERSION"; -1 means no
     * version has been recorded.
     */
    private val webSourceVersionSp = IntPreference("web_source_version","WEB_SOURCE_VERSION",-1)

    private var versionSpDelegate by webSourceVersionSp

    override fun run() {
        shouldUpdate()
    }

    /*
    * 判断记录的版本是否无效或与当前 RN 版本不一致
    */
    fun shouldUpdate(): Boolean{
        val currentRNVersion = ServiceLocator.get(IReactService::class.java)?.mainBundleVersion ?: -1
        Logger.info(tag = "WebViewSourceMoveTask"){"shouldUpdate->versionSpDelegate:$versionSpDelegate currentRNVersion:$currentRNVersion"}
        // True when the stored version is not positive or differs from the current one. For
        // example, stored 12 and current 13 gives true, while 12 and 12 gives false. With no React
        // service the current value is -1, which differs from any positive stored value.
        return versionSpDelegate<=0||currentRNVersion!=versionSpDelegate
    }
}
