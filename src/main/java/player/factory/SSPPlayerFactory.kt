/*
 * Creates an SspVideoPlayer after setting SSPEditorConfig's preferred video decoder type. The type
 * is chosen from a toggle, a device compatibility check and the optional player config. Since that
 * setting lives in SSPEditorConfig rather than in the player, it is written before construction on
 * each call.
 */
package player.factory

import android.content.Context

import app.videoplayer.SspVideoPlayer

import com.dalveren.sz.sspeditor.SSPEditorConfig

import compat.DecoderCompat

import playerconfig.PlayerConfig

import playerkit.PlayerFactory

import logging.Logger2

import toggles.PlayerToggles

class SSPPlayerFactory : PlayerFactory<SspVideoPlayer> {

    companion object {
        private const val TAG = "SSPPlayerFactory"
    }

    override fun createPlayer(context: Context, config: PlayerConfig?): SspVideoPlayer {
        // Decoder type 2 when a switch or the config asks for it, otherwise 1
        SSPEditorConfig.setVideoPreferredDecoderType(
            if (PlayerToggles.isAltDecoderForced() || DecoderCompat.requiresAltDecoder()
                || (config != null && !config.isPrimaryDecoderAllowed())) {
                // A null config never forces type 2 on its own. Only a config that disallows the
                // primary decoder does.
                2
            } else {
                1
            }
        )
        // Logs the value read back from SSPEditorConfig rather than the computed one.
        Logger2.d(TAG, "createPlayer decoderType:" + SSPEditorConfig.getVideoPreferredDecoderType())
        return SspVideoPlayer(context)
    }
}
