/*
 * Formats an activity-result log line; for example, codes 3 and -1 give "onActivityResult for
 * taxpayer 3 -1".
 */
package com.dalveren.foody.driver

internal class TaxpayerResultLog(
    private val requestCode: Int, private val resultCode: Int
) : () -> String {
    override fun invoke(): String {
        return "onActivityResult for taxpayer $requestCode $resultCode"
    }
}
