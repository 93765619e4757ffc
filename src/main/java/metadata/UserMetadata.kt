package metadata

import java.util.concurrent.ConcurrentHashMap

/** Who was using the app and in what state: the user id and named values that error reports carry. */
class UserMetadata {

    @Volatile
    var userId: String? = null

    private val customKeys = ConcurrentHashMap<String, String>()

    fun setCustomKey(key: String, value: String) {
        customKeys[key] = value
    }

    fun getCustomKeys(): Map<String, String> = HashMap(customKeys)
}
