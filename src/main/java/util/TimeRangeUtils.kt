package util

import extendedplayer.ExtendedPlayer
import playercore.PlayerController

/** Time checks against a media page's player. */
object TimeRangeUtils {
    /** True when the player has played to its end, or [progress] (ms) is at or past its duration. */
    fun isReachEnd(progress: Long, player: ExtendedPlayer?): Boolean {
        if (player == null) return false
        if (player.playState == PlayerController.STATE_COMPLETED) return true
        val duration = player.duration
        return duration > 0 && progress >= duration
    }
}
