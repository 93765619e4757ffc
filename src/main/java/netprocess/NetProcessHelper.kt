package netprocess

import okhttp3.Call

/** The key a call's record is kept under: the call object's identity. */
object NetProcessHelper {
    fun keyOf(call: Call): String = "${System.identityHashCode(call)}"
}
