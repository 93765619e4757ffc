/*
 * Registers a context-wrapping callback that refreshes the app locale from the application context
 * each time a base context is attached and each time the configuration changes.
 */
package app.startup.tasks

import android.content.Context
import android.os.Build
import app.foreground.AppContextHolder
import callback.NamedPlainTask
import common.ContextWrapperRegistry
import locale.language.LanguageManager

object LanguageInitTask :
    NamedPlainTask("LanguageInitTask") {

    override fun run() {
        ContextWrapperRegistry.register(object : ContextWrapperRegistry.Callback {
            override fun attachBaseContext(context: Context?): Context? {
                val languageManager: LanguageManager = LanguageManager.instance
                languageManager.refreshLocale(AppContextHolder.getAppContext())
                // A null context, or any context on API levels below N, is returned unchanged;
                // only from N upward is the context wrapped by the language manager.
                return if (context == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    context
                } else {
                    languageManager.wrapContext(context)
                }
            }

            // Only refreshes the locale; the passed context is not used.
            override fun onConfigChanged(context: Context) {
                val languageManager: LanguageManager = LanguageManager.instance
                languageManager.refreshLocale(AppContextHolder.getAppContext())
            }
        })
    }
}
