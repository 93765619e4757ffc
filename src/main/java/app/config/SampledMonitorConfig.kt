package app.config

/** A monitor's config that samples its reports by one rate, whose unit the sampler picks by task. */
interface SampledMonitorConfig {
    val sampleRate: Int
}
