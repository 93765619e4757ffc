package theme

import androidx.appcompat.app.AppCompatDelegate
import callback.NamedPlainTask

/** The app's screens are drawn for a light theme (light status bars): night mode stays off. */
class ThemeInitTask : NamedPlainTask("ThemeInitTask") {

    override fun run() {
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
    }
}
