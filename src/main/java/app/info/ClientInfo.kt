/*
 * Declares queries for client state and identifiers, plus lookups that turn type keys and
 * operation names into integer codes.
 */
package app.info

interface ClientInfo {
    fun resolveTypeId(typeKey: String): Int
    fun mapTypeId(typeId: Int): Int
    fun isReady(): Boolean
    fun getPlatformCode(): Int
    fun isDebug(): Boolean
    fun isRegistered(): Boolean
    fun getChannel(): String?
    fun getCountry(): String
    fun resolveOperationCode(operation: String): Int
    fun getUserId(): String?
    fun getDeviceId(): String?
}
