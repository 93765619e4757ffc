package amountedit

import android.content.Context
import android.text.InputType
import androidx.appcompat.widget.AppCompatEditText

/** The field for an amount of money (React's "AmountTextInput"). */
class AmountEditTextView(context: Context) : AppCompatEditText(context) {
    init {
        inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
    }
}
