package app.debounce

import android.content.Context

/** The country checks of CountryCodes.kt as members of one object. */
object CountryCodes {
    val philippinesCode: String
        @JvmName("philippinesCodeValue") get() = app.debounce.philippinesCode

    fun getPhilippinesCode(): String = philippinesCode

    fun philippinesCode(): String = philippinesCode

    fun containsCountry(source: Any, vararg countriesCode: String): Boolean = source.containsCountry(*countriesCode)

    fun isCountry(context: Context, vararg countriesCode: String): Boolean = containsCountry(context, *countriesCode)
}
