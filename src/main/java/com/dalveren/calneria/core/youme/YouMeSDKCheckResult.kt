/*
 * Reports whether a check result is the Failed variant.
 */
package com.dalveren.calneria.core.youme

fun YouMeSDKCheckResult.isFailed(): Boolean {
    return this is YouMeSDKCheckResult.Failed
}
