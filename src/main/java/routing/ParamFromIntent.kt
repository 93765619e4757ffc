package routing

import android.content.Intent
import com.google.gson.Gson

/** The launch data a navigator page was started with, as the given class; null without any. */
fun <T> paramFromIntent(intent: Intent?, type: Class<T>): T? =
    intent?.getStringExtra(NavigationIntentBuilder.EXTRA_PARAMS)?.let { runCatching { Gson().fromJson(it, type) }.getOrNull() }
