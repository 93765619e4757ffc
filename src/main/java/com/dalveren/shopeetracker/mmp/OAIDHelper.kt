package com.dalveren.shopeetracker.mmp

/**
 * The Open Anonymous Device Identifier, which only devices with an OAID service (MSA) give. This
 * build reads none, so no event carries one.
 */
object OAIDHelper {

    fun getOAIDBy(operation: String, pageType: String?, pageSection: String?, targetType: String?): String? = null
}
