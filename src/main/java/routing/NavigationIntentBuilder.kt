/*
 * The Builder collects the target activity and optional params, and build() wraps the intent that
 * intentFor makes; callers may also use intentFor directly, and paramFromIntent reads the params
 * back from EXTRA_PARAMS.
 */
package routing

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.google.gson.JsonObject

/** Builds the intent that opens a navigator page with its launch data. */
class NavigationIntentBuilder private constructor(private val intent: Intent) {
    fun intent(): Intent = intent

    class Builder(private val context: Context, private val activityClass: Class<out Activity>) {
        private var params: JsonObject? = null

        fun params(params: JsonObject?) = apply { this.params = params }

        fun build(): NavigationIntentBuilder = NavigationIntentBuilder(intentFor(context, activityClass, params))
    }

    companion object {
        const val EXTRA_PARAMS = "navigator_params"

        /**
         * With null params the intent carries no extra, so paramFromIntent returns null for it.
         */
        fun intentFor(context: Context, activityClass: Class<out Activity>, params: JsonObject?): Intent =
            Intent(context, activityClass).apply { params?.let { putExtra(EXTRA_PARAMS, it.toString()) } }
    }
}
