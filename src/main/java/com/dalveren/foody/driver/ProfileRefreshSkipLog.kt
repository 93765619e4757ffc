/*
 * Returns a fixed log line saying that the profile refresh after an update was skipped.
 */
package com.dalveren.foody.driver

object ProfileRefreshSkipLog : Function0<String> {
    override fun invoke(): String {
        return "profileRefreshAfterUpdate false, so skip"
    }
}
