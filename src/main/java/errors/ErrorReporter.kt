package errors

import android.app.Activity
import com.dalveren.foody.driver.th.R
import com.dalveren.foody.driver.widgets.ToastUtil

/** A screen's own failure: reported to the error reporter, and told to the user. */
object ErrorReporter {
    fun logError(e: Throwable) {
        report.ErrorReporter.report(e)
    }

    fun showError(activity: Activity) {
        ToastUtil.show(activity, R.string.dialog_error_title, iconType = ToastUtil.ToastIconType.ERROR)
    }
}
