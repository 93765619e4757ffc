package custompopup

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.widget.TextView
import com.dalveren.foody.driver.th.R
import dimen.DimenUtil

/** A plain popup in the middle of the screen; a tap on it or outside closes it. */
class CustomPopupDialog(activity: Activity) : Dialog(activity) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val padding = DimenUtil.dp(context, 24)
        setContentView(TextView(context).apply {
            setText(R.string.custom_popup_message)
            setTextColor(Color.BLACK)
            setBackgroundColor(Color.WHITE)
            gravity = Gravity.CENTER
            setPadding(padding, padding, padding, padding)
            setOnClickListener { dismiss() }
        })
        setCanceledOnTouchOutside(true)
    }

    object Factory {
        /** No popup for an activity that is going away. */
        fun create(activity: Activity): CustomPopupDialog? =
            if (activity.isFinishing || activity.isDestroyed) null else CustomPopupDialog(activity)
    }
}
