package netcore

/**
 * What the network module records, as it set it up at install: the percent of calls reported and
 * the ms a call must take, the API names by URL path, the same for the calls whose headers and
 * bodies are kept, and its two switches.
 */
object NetworkConfig {
    @Volatile private var sampleRate = 0
    @Volatile private var threshold = 0
    @Volatile private var apiMap: Map<String, String> = emptyMap()
    @Volatile private var detailSampleRate = 0
    @Volatile private var detailThreshold = 0
    @Volatile private var networkSwitch = false
    @Volatile private var reportSwitch = false

    fun setSampleRate(rate: Int) { sampleRate = rate }

    fun setThreshold(ms: Int) { threshold = ms }

    fun setApiMap(map: Map<String, String>) { apiMap = map }

    fun setDetailSampleRate(rate: Int) { detailSampleRate = rate }

    fun setDetailThreshold(ms: Int) { detailThreshold = ms }

    fun setNetworkSwitch(on: Boolean) { networkSwitch = on }

    fun setReportSwitch(on: Boolean) { reportSwitch = on }

    /** Whether a call that took [durationMs] (and failed or not) is reported. */
    fun shouldReport(durationMs: Long, failed: Boolean): Boolean =
        networkSwitch && reportSwitch && sampleRate >= 100 && (failed || durationMs >= threshold)

    /** Whether a reported call keeps its headers and bodies. */
    fun keepsDetail(durationMs: Long): Boolean = detailSampleRate >= 100 && durationMs >= detailThreshold
}
