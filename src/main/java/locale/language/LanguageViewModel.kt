package locale.language

import android.app.Activity
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.os.LocaleListCompat
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.config2.GlobalConfig

/**
 * The app's language: English or the language of the driver's country, chosen on the language
 * screen and applied to the whole app (the screens are recreated in it).
 */
class LanguageViewModel : ViewModel() {
    /** The languages offered, by tag: English first, then the country's own. */
    val languages: List<String> = listOf("en") + (countryLanguages[GlobalConfig.getCountry()]?.let { listOf(it) } ?: emptyList())

    /** The language picked on the screen, the app's one until another is picked. */
    val selected = MutableLiveData(currentLanguage())

    fun select(tag: String) {
        if (tag in languages) selected.value = tag
    }

    /** Applies the language picked, when it differs from the app's. False when nothing changed. */
    fun applyLanguage(activity: Activity): Boolean {
        val tag = selected.value ?: return false
        if (tag == currentLanguage()) {
            activity.finish()
            return false
        }
        AppCompatDelegate.setApplicationLocales(LocaleListCompat.forLanguageTags(tag))
        activity.finish()
        return true
    }

    private fun currentLanguage(): String =
        AppCompatDelegate.getApplicationLocales().get(0)?.toLanguageTag()?.substringBefore('-')?.takeIf { it in languages } ?: languages.first()

    private companion object {
        val countryLanguages = mapOf("th" to "th", "vn" to "vi", "id" to "id", "my" to "ms", "ph" to "fil")
    }
}
