/* Stand-in for the SSP video editor engine (native, not served): the engine's player callbacks. */
package com.dalveren.sz.sspeditor

interface SSPEditorPlayerEventListener {
    /** 101 prepared, 102 play state changed, 103 buffering, 104 ready after prepare or seek, 106 end, 108 error. */
    fun onPlayerStateChanged(status: Int)

    /** Played part of the timeline, 0..1. */
    fun onProgressUpdate(progress: Float)

    fun onError(errCode: Int, msg: String?)
}
