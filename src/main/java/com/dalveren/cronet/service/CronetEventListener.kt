package com.dalveren.cronet.service

/** Receives the Cronet engine's events by name, with their data as JSON text. */
interface CronetEventListener {
    fun onCronetEvent(event: String, data: String)
}
