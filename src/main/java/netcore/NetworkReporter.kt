package netcore

/** The network record reporter. */
typealias NetworkReporter = report.NetworkReporter
