package metrics

/** The tag that marks a request as one whose timings the app records. */
class RequestMetrics
