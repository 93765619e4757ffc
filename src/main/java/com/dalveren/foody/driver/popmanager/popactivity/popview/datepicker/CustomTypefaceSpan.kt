/*
 * Sets one Typeface on the paint both when text is measured and when it is drawn, so the span's
 * width matches the glyphs it renders.
 */
package com.dalveren.foody.driver.popmanager.popactivity.popview.datepicker

import android.graphics.Paint
import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.TypefaceSpan

class CustomTypefaceSpan(family: String, type: Typeface) : TypefaceSpan(family) {
    @JvmField
    var typeface: Typeface = type

    override fun updateDrawState(ds: TextPaint) {
        applyTypeface(ds, typeface)
    }

    override fun updateMeasureState(paint: TextPaint) {
        applyTypeface(paint, typeface)
    }

    /**
     * Replaces the paint's whole typeface with tf and does nothing when paint is null.
     */
    fun applyTypeface(paint: Paint?, tf: Typeface?) {
        paint?.apply { typeface = tf }
    }
}
