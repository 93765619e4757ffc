package com.dalveren.safe

/** Hears a SAFE check: it started, its state changed, it ended with a result code (0 = passed). */
interface ProcessListener {
    fun onStart()

    fun onStateChanged(state: Int)

    fun onResult(result: Int)
}
