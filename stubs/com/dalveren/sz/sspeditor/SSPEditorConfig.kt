/* Stand-in for the SSP video editor engine (native, not served): its process-wide settings. */
package com.dalveren.sz.sspeditor

object SSPEditorConfig {
    private var videoPreferredDecoderType = 1

    /** 1 the hardware decoder, 2 the software one. */
    @JvmStatic
    fun setVideoPreferredDecoderType(type: Int) {
        videoPreferredDecoderType = type
    }

    @JvmStatic
    fun getVideoPreferredDecoderType(): Int = videoPreferredDecoderType
}
