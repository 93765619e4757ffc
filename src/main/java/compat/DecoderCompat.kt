package compat

import android.media.MediaCodecList

/** Which video decoder this device can use. */
object DecoderCompat {
    /** True when the device lists no hardware H.264 decoder, so the engine's own (software) decoder is needed. */
    @JvmStatic
    fun requiresAltDecoder(): Boolean = MediaCodecList(MediaCodecList.REGULAR_CODECS).codecInfos.none { info ->
        !info.isEncoder && info.supportedTypes.any { it.equals("video/avc", true) } &&
            !info.name.startsWith("OMX.google.") && !info.name.startsWith("c2.android.")
    }
}
