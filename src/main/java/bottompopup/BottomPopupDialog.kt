package bottompopup

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import com.dalveren.foody.driver.th.R
import dimen.DimenUtil

/** A plain popup across the bottom of the screen; a tap on it or outside closes it. */
class BottomPopupDialog(activity: Activity) : Dialog(activity) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val padding = DimenUtil.dp(context, 24)
        setContentView(TextView(context).apply {
            setText(R.string.bottom_popup_message)
            setTextColor(Color.BLACK)
            setBackgroundColor(Color.WHITE)
            gravity = Gravity.CENTER
            setPadding(padding, padding, padding, padding)
            setOnClickListener { dismiss() }
        })
        window?.setGravity(Gravity.BOTTOM)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        setCanceledOnTouchOutside(true)
    }

    object Factory {
        /** No popup for an activity that is going away. */
        fun create(activity: Activity): BottomPopupDialog? =
            if (activity.isFinishing || activity.isDestroyed) null else BottomPopupDialog(activity)
    }
}
