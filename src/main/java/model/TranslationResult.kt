/*
 * Gson reads retry_translation data three levels deep, from translation to detail to the targets
 * list; any level may be missing, and a missing level reads as null, so callers must step through
 * each one null-safely.
 */
package model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import translation.TranslationTarget

/**
 * Data of retry_translation: the translations of one message.
 */
@Keep
data class TranslationResult(
    @SerializedName("translation")
    val translation: Translation? = null,
) {
    @Keep
    data class Translation(
        @SerializedName("detail")
        val detail: Detail? = null,
    )

    @Keep
    data class Detail(
        @SerializedName("targets")
        val targets: List<TranslationTarget>? = null,
    )
}
