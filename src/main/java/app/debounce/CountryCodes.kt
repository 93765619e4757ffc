package app.debounce

import android.content.Context
import app.config2.GlobalConfig

/** Which country the app runs for; callers pass whatever they hold as a source, the answer is the app's. */
object CountryCodes {
    private const val PHILIPPINES = "ph"

    val philippinesCode: String
        @JvmName("philippinesCodeValue") get() = PHILIPPINES

    fun getPhilippinesCode(): String = PHILIPPINES

    fun philippinesCode(): String = PHILIPPINES

    fun isCountry(context: Context?, code: String): Boolean = GlobalConfig.getCountry().equals(code, ignoreCase = true)

    fun containsCountry(source: Any?, code: String): Boolean = isCountry(null, code)
}
