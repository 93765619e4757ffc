package com.dalveren.foody.driver

/**
 * Non-null flag, so the message always reads true or false.
 */
class CheckInResultLog(private val value: Boolean): Function0<String>{
    override fun invoke(): String {
        return "checkInResult $value"
    }
}
