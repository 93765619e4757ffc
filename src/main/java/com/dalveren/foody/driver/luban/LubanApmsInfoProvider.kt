package com.dalveren.foody.driver.luban

import android.app.Application
import app.foreground.ProcessNameUtil
import com.dalveren.apm.base.utils.SystemUtil

/** What the APM SDK's reports say about the app: version and process. */
class LubanApmsInfoProvider(private val application: Application) {

    fun appVersion(): String = SystemUtil.getAppVersionName(application)

    fun processName(): String = ProcessNameUtil.getProcessName(application)
}
