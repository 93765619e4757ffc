package app.config2

import android.app.Activity
import androidx.lifecycle.ViewModelProvider
import app.chat.store.OrderHistoryRedDotViewModel
import com.dalveren.foody.driver.MainActivity

/** The main screen's order-history red dot: its view model is made with the main screen, so the React side's updates find it. */
object OrderHistoryViewModel {
    fun onActivityCreated(activity: Activity) {
        if (activity is MainActivity) ViewModelProvider(activity)[OrderHistoryRedDotViewModel::class.java]
    }
}
