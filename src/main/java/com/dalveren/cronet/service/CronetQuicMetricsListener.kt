package com.dalveren.cronet.service

/** Receives the QUIC connection metrics of the Cronet engine, as JSON text. */
interface CronetQuicMetricsListener {
    fun handleQuicMetrics(metrics: String)
}
