/*
 * Logging hook that Java callers reach as a static method through @JvmStatic.
 */
package renreren.sdk.store

import android.annotation.SuppressLint

class LogWrapper {
    companion object LogCompanion {

        @SuppressLint("LogNotTimber")
        @JvmStatic
        fun log(msg: String) {
        }

    }

}
