/*
 * Installs the page-loading monitoring module. In debug mode it registers a PAGE_LOADING button
 * with the UI module. Clicking that button shows the cached PageLoadingInfo details on the current
 * top activity, if one exists. taskFactory builds the task factory from the two API keys in
 * AppSettings and the remote page-loading config.
 */
package com.dalveren.luban.module.pageloading.business

import apmbutton.ApmButtonConfig
import app.foreground.AppContextHolder as AppContext
import settings.AppSettings
import com.dalveren.luban.api.pageloading.PageLoadingModuleApi
import com.dalveren.luban.base.logger.LLog
import com.dalveren.luban.module.pageloading.data.PageLoadingInfo
import pageloadingtask.PageLoadingTaskFactory
import config.RemoteConfig
import app.task.TaskFactory
import taskmodule.TaskModule
import ui.UiApiHolder

class PageLoadingModule : PageLoadingModuleApi, TaskModule {

    companion object {
        private const val TAG = "PAGE_LOADING_Module"
    }

    override fun install() {
        LLog.i(TAG, "PageLoadingModule install")
        val uiApi = UiApiHolder
        // Any failure while wiring the debug button is printed and swallowed, so install still
        // returns normally.
        try {
            if (AppSettings.isDebugMode()) {
                uiApi.uiModuleApi()?.let { uiModuleApi ->
                    uiModuleApi.updateButton(
                        ApmButtonConfig(
                            name = "PAGE_LOADING",
                            onClick = {
                                val cache = uiModuleApi.getCache("PAGE_LOADING") as PageLoadingInfo?
                                AppContext.getTopActivity()?.let { activity ->
                                    uiModuleApi.showApmDetails(activity, cache)
                                }
                            }
                        )
                    )
                }
            }
        } catch (error: Throwable) {
            error.printStackTrace()
        }
    }

    override fun taskFactory(): TaskFactory {
        // A new factory is built on each call, reading the keys and remote config as they are at
        // that moment.
        return PageLoadingTaskFactory(
            AppSettings.getFlaKeyAPI(),
            AppSettings.getFlaSignKeyAPI(),
            RemoteConfig.getPageLoadingConfig()
        )
    }
}
