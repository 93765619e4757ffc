/*
 * Builds a log line for either a check-in result flag or an activity-result pair. The secondary
 * constructor sets both codes, and that switches invoke to the activity-result text.
 */
package com.dalveren.foody.driver

class CheckInResultLog(private val value: Boolean): Function0<String>{
    private var requestCode: Int? = null
    private var resultCode: Int? = null

    internal constructor(
        requestCode: Int,
        resultCode: Int
    ) : this(false) {
        this.requestCode = requestCode
        this.resultCode = resultCode
    }

    override fun invoke(): String {
        // A non-null request code means the secondary constructor was used, so value is always
        // false here and is not printed.
        if (requestCode != null) {
            return "onActivityResult for checkInAfter $requestCode $resultCode"
        }
        return "checkInResult $value"
    }
}
