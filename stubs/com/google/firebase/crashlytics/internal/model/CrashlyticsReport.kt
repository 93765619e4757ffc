/*
 * Stand-in for Firebase Crashlytics' report model (Firebase is not served here): only the process
 * details that the app builds and reads, under the short names it calls them by
 * (e_2.d_2.a_2.c_2 = Session.Event.Application.ProcessDetails; on its builder e/d/c/b set the
 * process name, pid, importance and default-process flag and a() builds; c() reads the pid).
 */
package com.google.firebase.crashlytics.internal.model

abstract class CrashlyticsReport {
    abstract class e_2 {
        abstract class d_2 {
            abstract class a_2 {
                class c_2 private constructor(
                    val processName: String,
                    private val pid: Int,
                    val importance: Int,
                    val isDefaultProcess: Boolean
                ) {
                    fun c(): Int = pid

                    class Builder internal constructor() {
                        private var processName = ""
                        private var pid = 0
                        private var importance = 0
                        private var isDefaultProcess = false

                        fun e(name: String) = apply { processName = name }

                        fun d(pid: Int) = apply { this.pid = pid }

                        fun c(importance: Int) = apply { this.importance = importance }

                        fun b(isDefault: Boolean) = apply { isDefaultProcess = isDefault }

                        fun a(): c_2 = c_2(processName, pid, importance, isDefaultProcess)
                    }

                    companion object {
                        @JvmStatic
                        fun a(): Builder = Builder()
                    }
                }
            }
        }
    }
}
