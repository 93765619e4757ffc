/*
 * Builds the localized new-tag title as a SpannableString styled as a badge in the brand color
 * with white text. Each call, whether through invoke or the instance getter, creates a fresh
 * string, so no two views share span objects.
 */
package app.ui.spans

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import app.foreground.AppContextHolder
import com.dalveren.foody.driver.th.R
import app.resource.ResourceUtils
import span.TagBackgroundSpan

internal object NewTagTitle : () -> SpannableString {
    override fun invoke(): SpannableString {
        val spannableString =
            SpannableString(ResourceUtils.getResString(R.string.new_tag_title))
        // The true flag makes 15 a dip size, which scales with screen density. Both spans cover
        // the whole text, and SPAN_EXCLUSIVE_EXCLUSIVE keeps them from spreading onto text
        // inserted at either end.
        spannableString.setSpan(
            AbsoluteSizeSpan(
                15,
                true
            ), 0, spannableString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannableString.setSpan(
            TagBackgroundSpan(
                AppContextHolder.getAppContext().resources.getColor(R.color.brand),
                Color.WHITE,
                12 / 3f,
                18 / 3f
            ), 0, spannableString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return spannableString
    }

    /** A fresh "new" tag title. */
    val instance: SpannableString get() = invoke()

}
