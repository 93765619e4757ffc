/*
 * Writes two kinds of deeplink into Intent extras and reads them back. The base writeToIntent
 * stores a type code, each subclass adds its own payload, and parseFromIntent reads the code to
 * pick the subclass parser.
 */
package deeplink

import android.content.Intent
import android.net.Uri
import android.os.Build
import androidx.annotation.CallSuper

sealed class DeeplinkData(val type: Int) {
    /**
     * Overrides must call super, otherwise the type extra is absent and parseFromIntent returns
     * null for that intent.
     */
    @CallSuper
    open fun writeToIntent(intent: Intent) {
        intent.putExtra("tob_deeplink_type", type)
    }

    companion object {
        /**
         * A missing type extra reads as 0, which falls to the else branch and gives null.
         */
        fun parseFromIntent(intent: Intent): DeeplinkData? = when (intent.getIntExtra("tob_deeplink_type", 0)) {
            1 -> TokenDeeplink.parseFromIntent(intent)
            2 -> UriDeeplink.parseFromIntent(intent)
            else -> null
        }
    }

    class TokenDeeplink(val token: String?) : DeeplinkData(TYPE) {
        override fun writeToIntent(intent: Intent) {
            super.writeToIntent(intent)
            intent.putExtra("tob_wal_token", token)
        }

        companion object {
            private const val TYPE = 1
            /**
             * Always returns an instance, even when the token extra is absent and token is null.
             */
            fun parseFromIntent(intent: Intent): TokenDeeplink {
                val token = intent.getStringExtra("tob_wal_token")
                return TokenDeeplink(token)
            }
        }
    }

    class UriDeeplink(val uri: Uri) : DeeplinkData(TYPE) {
        override fun writeToIntent(intent: Intent) {
            super.writeToIntent(intent)
            intent.putExtra("tob_deeplink_uri", uri)
        }

        companion object {
            private const val TYPE = 2
            /**
             * API 33 and up use the class-typed getParcelableExtra overload. Either branch returns
             * null, not a UriDeeplink, when no Uri is stored.
             */
            fun parseFromIntent(intent: Intent): UriDeeplink? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent.getParcelableExtra("tob_deeplink_uri", Uri::class.java)?.let(::UriDeeplink)
            } else {
                intent.getParcelableExtra<Uri>("tob_deeplink_uri")?.let(DeeplinkData::UriDeeplink)
            }
        }
    }
}
