/*
 * Logs whether the taxpayer consent must be shown. A null value prints as "null".
 */
package com.dalveren.foody.driver

class NeedTaxpayerConsentsLog(private val value: Boolean?) : Function0<String>{
    override fun invoke(): String {
        return "needShowTaxpayerConsents $value"
    }

}
