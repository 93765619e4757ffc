package locale.language

import android.content.Context
import android.content.res.Configuration
import androidx.appcompat.app.AppCompatDelegate
import java.util.Locale

/**
 * The language the app shows: the one picked on the language screen, else the device's. Contexts and
 * resources are set to it so that strings follow it after either changes.
 */
object LanguageManager {

    val instance: LanguageManager get() = this

    /** The code of the app's language, such as "th" or "en". */
    fun resolveLanguageCode(): String =
        AppCompatDelegate.getApplicationLocales().get(0)?.language ?: Locale.getDefault().language

    private fun locale(): Locale = Locale(resolveLanguageCode())

    /** Sets the resources of [context] to the app's language. */
    @Suppress("DEPRECATION")
    fun refreshLocale(context: Context) {
        val resources = context.resources
        val config = Configuration(resources.configuration)
        config.setLocale(locale())
        resources.updateConfiguration(config, resources.displayMetrics)
    }

    /** A context on [context] whose resources are in the app's language. */
    fun wrapContext(context: Context): Context {
        val config = Configuration(context.resources.configuration)
        config.setLocale(locale())
        return context.createConfigurationContext(config)
    }
}
