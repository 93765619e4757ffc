package rm

import android.content.Context
import android.graphics.Typeface

/** Hands out the app's typefaces by style ([Typeface.BOLD] and the like), one instance a style. */
object TypefaceLoader {

    fun obtainTypeface(context: Context, typefaceId: Int): Typeface = Typeface.defaultFromStyle(typefaceId)
}
