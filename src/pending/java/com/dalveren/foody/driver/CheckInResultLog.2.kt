package com.dalveren.foody.driver

internal class CheckInResultLog(
    private val requestCode: Int,
    private val resultCode: Int
) : () -> String {
    /**
     * Codes are captured at construction and formatted only when invoked.
     */
    override fun invoke(): String {
        return "onActivityResult for checkInAfter $requestCode $resultCode"
    }
}
