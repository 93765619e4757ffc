package v21

import com.dalveren.sz.sspeditor.SSPEditorTimeline
import extendedplayer.ExtendedPlayer

/** Finds the timeline an editor's player plays. */
object TimelineResolver {
    /** Null without a player, or while the player has no media. */
    fun resolve(player: ExtendedPlayer?): SSPEditorTimeline? = player?.timeline
}
