package spans

import android.text.SpannableString
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View

/** An agreement sentence whose document name is a link. */
object AgreementSpans {
    /** Makes the first [linkText] within [text] a link running [onTermsClick]; without it the text stays plain. */
    fun build(text: String, linkText: String, onTermsClick: () -> Unit): SpannableString {
        val spannable = SpannableString(text)
        val start = text.indexOf(linkText, ignoreCase = true)
        if (start < 0 || linkText.isEmpty()) return spannable
        spannable.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) = onTermsClick()
        }, start, start + linkText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return spannable
    }
}
