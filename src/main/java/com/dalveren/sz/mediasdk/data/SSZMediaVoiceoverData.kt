package com.dalveren.sz.mediasdk.data

import java.io.Serializable

/**
 * One recorded voice-over clip: the audio file, where it sits on the video timeline (start/end) and which part of
 * the audio file is played (trim start/end), all in milliseconds. [stash] keeps the current placement so that
 * [restore] can bring it back when an edit is dropped.
 */
class SSZMediaVoiceoverData(val path: String) : Serializable {
    var startMillTime: Long = 0L
        private set
    var endMillTime: Long = 0L
        private set
    var trimStartMillTime: Long = 0L
        private set
    var trimEndMillTime: Long = 0L
        private set
    private var stashed: LongArray? = null

    fun setRange(start: Long, end: Long) {
        startMillTime = start
        endMillTime = end
    }

    fun setTrim(start: Long, end: Long) {
        trimStartMillTime = start
        trimEndMillTime = end
    }

    fun stash() {
        stashed = longArrayOf(startMillTime, endMillTime, trimStartMillTime, trimEndMillTime)
    }

    fun restore() {
        val s = stashed ?: return
        setRange(s[0], s[1])
        setTrim(s[2], s[3])
    }

    override fun toString(): String = "Voiceover($path, $startMillTime..$endMillTime)"
}
