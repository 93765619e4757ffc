package splashmodel

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.login.LoginServiceHelper
import com.dalveren.foody.driver.login.LoginActivity
import dispatchers.AppDispatchers
import kotlinx.coroutines.launch
import logging.Logger2

/**
 * Decides where the splash goes: a signed-in driver to the main screen, anyone else to the login
 * screen. The launching intent's data (a deep link) goes along either way.
 */
class SplashViewModel : ViewModel() {

    fun start(activity: FragmentActivity) {
        viewModelScope.launch(AppDispatchers.main()) {
            if (LoginServiceHelper.isLoggedIn()) {
                Logger2.info(TAG) { "start() >>> logged in, main screen" }
                LoginServiceHelper.goToMainActivity(activity)
            } else {
                Logger2.info(TAG) { "start() >>> not logged in, login screen" }
                activity.startActivity(Intent(activity, LoginActivity::class.java).setData(activity.intent.data))
                activity.finish()
            }
        }
    }

    private companion object {
        const val TAG = "SplashViewModel"
    }
}
