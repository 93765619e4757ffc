/*
 * Holds one translation from a JSON response. Any field missing from the JSON stays null.
 */
package translation

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * A text translated into one language.
 */
@Keep
data class TranslationTarget(
    @SerializedName("source_language")
    val sourceLanguage: String? = null,
    @SerializedName("target_language")
    val targetLanguage: String? = null,
    @SerializedName("translated_text")
    val translatedText: String? = null,
) {
    /**
     * Same as translatedText, so it is null when the response had no translation.
     */
    val text: String? get() = translatedText
}
