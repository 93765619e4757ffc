/*
 * Stand-in for Firebase Crashlytics' report model (Firebase is not served here): only the process
 * details (Session.Event.Application.ProcessDetails) that the app builds and reads.
 */
package com.google.firebase.crashlytics.internal.model

abstract class CrashlyticsReport {
    abstract class Session {
        abstract class Event {
            abstract class Application {
                class ProcessDetails private constructor(
                    val processName: String,
                    val pid: Int,
                    val importance: Int,
                    val isDefaultProcess: Boolean
                ) {
                    class Builder internal constructor() {
                        private var processName = ""
                        private var pid = 0
                        private var importance = 0
                        private var isDefaultProcess = false

                        fun setProcessName(name: String) = apply { processName = name }

                        fun setPid(pid: Int) = apply { this.pid = pid }

                        fun setImportance(importance: Int) = apply { this.importance = importance }

                        fun setDefaultProcess(isDefault: Boolean) = apply { isDefaultProcess = isDefault }

                        /**
                         * Fields that were never set build with defaults here, while the
                         * Crashlytics builder throws when a required field is missing.
                         */
                        fun build(): ProcessDetails = ProcessDetails(processName, pid, importance, isDefaultProcess)
                    }

                    companion object {
                        @JvmStatic
                        fun builder(): Builder = Builder()
                    }
                }
            }
        }
    }
}
