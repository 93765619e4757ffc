package amountedit

import android.content.Context
import android.text.InputType
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

/** The field for an amount of money (React's "AmountTextInput"). */
class AmountEditTextView : AppCompatEditText {

    constructor(context: Context) : super(context)

    /** For layouts (the amount test page). */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    init {
        inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
    }
}
