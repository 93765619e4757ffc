/*
 * Lazily builds a log line naming the coroutine scope behind a database-triggered update.
 */
package com.dalveren.foody.driver.im

import kotlinx.coroutines.CoroutineScope

class DbTriggerLog(
    private val scope: CoroutineScope
) : () -> String {
    override fun invoke(): String {
        return "Db trigger updates, coroutine : $scope"
    }
}
