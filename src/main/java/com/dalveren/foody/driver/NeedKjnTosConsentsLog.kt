/*
 * Logs whether the KJN terms consent must be shown. A null value prints as "null".
 */
package com.dalveren.foody.driver

class NeedKjnTosConsentsLog(private val value: Boolean?) : Function0<String>{
    override fun invoke(): String {
        return "needShowKJNTosConsents $value"
    }

}
