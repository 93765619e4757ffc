/*
 * Stand-in for the SSP video editor engine (native, not served): the timeline it plays. It keeps what it is given,
 * the video clips, the audio clips mixed over them and each track's volume, and reports the total length.
 */
package com.dalveren.sz.sspeditor

class SSPEditorTimeline {
    /** A part of a video file, played in order with the others. */
    class Clip(val path: String, val startMs: Long, val endMs: Long)

    /** An audio file placed at [startMs]..[endMs] of the timeline, playing [trimStartMs]..[trimEndMs] of the file. */
    class AudioClip(val path: String, val startMs: Long, val endMs: Long, val trimStartMs: Long, val trimEndMs: Long)

    val clips = mutableListOf<Clip>()
    val audioClips = mutableListOf<AudioClip>()
    val trackVolumes = mutableMapOf<String, Float>()

    /** Length in seconds: the clips one after another. */
    val duration: Double
        get() = clips.sumOf { it.endMs - it.startMs } / 1000.0
}
