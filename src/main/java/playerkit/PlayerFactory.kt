package playerkit

import android.content.Context
import playerconfig.PlayerConfig
import videobase.PlayerBase

/** Makes the playback engine of a business player. */
interface PlayerFactory<T : PlayerBase> {
    fun createPlayer(context: Context, config: PlayerConfig?): T
}
