package toggles

import android.content.Context
import app.foreground.AppContextHolder

/** Player switches kept in the app's settings ("player_toggles"). */
object PlayerToggles {
    /** Whether the software video decoder is forced for every player. */
    @JvmStatic
    fun isAltDecoderForced(): Boolean = AppContextHolder.getAppContext()
        .getSharedPreferences("player_toggles", Context.MODE_PRIVATE).getBoolean("force_alt_decoder", false)
}
