/*
 * Caps text input at maxLength Unicode code points rather than UTF-16 chars, so an emoji made of a
 * surrogate pair counts once. filter works out how much room the edit leaves and trims the
 * inserted text to fit.
 */
package chat.view

import android.text.InputFilter
import android.text.Spanned
import logging.Logger2

class ChatMsgLengthFilter(private val maxLength: Int) : InputFilter {

    companion object {
        private const val TAG = "ChatMsgInputFilter"
    }

    override fun filter(
        source: CharSequence?,
        start: Int,
        end: Int,
        dest: Spanned?,
        dstart: Int,
        dend: Int
    ): CharSequence? {
        if (dest == null || source == null) {
            return null
        }
        val remainLen: Int
        // Starts as the char count and is replaced by the code point count when start..end lies
        // inside source.
        var insertingWillBe = end - start
        try {
            if (start >= 0 && source.length >= end) {
                val inserting = source.subSequence(start, end).toString()
                insertingWillBe = countCodePoints(inserting)
            }

            val destinationRemained = dest.toString()
            val destinationRemainedAdjusted = countCodePoints(destinationRemained)
            // This is the room left once the replaced range is removed. With maxLength 10, an
            // 8-code-point field and 2 of them selected, remainLen is 10 - (8 - 2) = 4.
            remainLen = maxLength - (destinationRemainedAdjusted - countCodePoints(destinationRemained.substring(dstart, dend)))

            // Returning an empty string rejects the whole insertion. Returning null at the end
            // keeps the source as typed, which also happens after any exception.
            if (remainLen <= 0) {
                return ""
            }
            if (remainLen < insertingWillBe) {
                var count = 0
                val sourceString = source.toString()
                var s = start
                // Step over whole code points so a surrogate pair is never cut in half
                while (s < end && s < sourceString.length && count < remainLen) {
                    s += Character.charCount(sourceString.codePointAt(s))
                    count++
                }
                return source.subSequence(start, s)
            }
        } catch (e: Exception) {
            Logger2.e(TAG) { "Limit Length Failed ${e.message}" }
        }
        return null
    }

    fun countCodePoints(s: String): Int {
        var count = 0
        var i = 0
        while (i < s.length) {
            val cp = s.codePointAt(i)
            i += Character.charCount(cp)
            count++
        }
        return count
    }

}
