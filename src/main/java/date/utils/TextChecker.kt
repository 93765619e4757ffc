package date.utils

import android.text.TextUtils

/** Text checks. */
object TextChecker {
    /** True for null or empty text. */
    @JvmStatic
    fun isEmpty(text: CharSequence?): Boolean = TextUtils.isEmpty(text)
}
