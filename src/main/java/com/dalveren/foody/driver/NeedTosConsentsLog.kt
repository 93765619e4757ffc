/*
 * Logs whether the terms-of-service consent must be shown. A null value prints as "null".
 */
package com.dalveren.foody.driver

class NeedTosConsentsLog(private val value: Boolean?) : Function0<String>{
    override fun invoke(): String {
        return "needShowTosConsents $value"
    }

}
