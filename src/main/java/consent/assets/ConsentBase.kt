/*
 * Gives consent subclasses the app context, asset paths under consents/th, and string lookup.
 */
package consent.assets

import android.content.Context
import androidx.annotation.StringRes
import app.foreground.AppContextHolder

abstract class ConsentBase {
    companion object {

    }

    protected val context: Context by lazy {
        AppContextHolder.appContext
    }

    protected fun consentPath(name : String) : String {
        return "consents/th/$name"
    }

    protected fun getString2(@StringRes resId: Int): String {
        return context.getString(resId)
    }

    protected fun canOpenAsset(fileDir: String): Boolean {
        // Opening and then closing the asset tests that it exists, and any exception from open or
        // close yields false.
        return runCatching {
            context.resources.assets.open(fileDir).close()
        }.isSuccess
    }
}
