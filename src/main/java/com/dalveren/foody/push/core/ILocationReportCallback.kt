package com.dalveren.foody.push.core

/**
 * Result of one location report sent through the push daemon: 0 success, negative codes for the
 * ways it failed.
 */
fun interface ILocationReportCallback {
    fun onResult(resultCode: Int, message: String?)
}
