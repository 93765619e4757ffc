/*
 * A single shared instance, reached through get(), that reads an app's sandbox folder straight
 * from its record.
 */
package com.dalveren.react.sdk.reactmanager

import com.dalveren.react.sdk.packagemanager.app.AppRecord

/** Where the installed React apps keep their files. */
class ReactManagerService private constructor() {

    fun getAppSandboxPath(appRecord: AppRecord): String = appRecord.sandboxPath

    companion object {
        private val instance = ReactManagerService()

        @JvmStatic
        fun get(): ReactManagerService = instance
    }
}
