package locale.language

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.foreground.AppContextHolder

/** The app that opens for turn-by-turn navigation to a pick-up or drop-off: picked, then saved. */
class NavigationAppViewModel : ViewModel() {
    val apps: List<String> = listOf(GOOGLE_MAPS, WAZE)

    val selected = MutableLiveData(savedNavigationApp())

    fun select(app: String) {
        if (app in apps) selected.value = app
    }

    fun saveNavigationApp() {
        prefs().edit().putString(KEY, selected.value ?: GOOGLE_MAPS).apply()
    }

    companion object {
        const val GOOGLE_MAPS = "com.google.android.apps.maps"
        const val WAZE = "com.waze"
        private const val KEY = "navigation_app"

        private fun prefs() = AppContextHolder.getAppContext().getSharedPreferences("navigation_settings", Context.MODE_PRIVATE)

        fun savedNavigationApp(): String = prefs().getString(KEY, GOOGLE_MAPS) ?: GOOGLE_MAPS
    }
}
