package netreporter

/** The network record reporter. */
typealias NetworkReporter = report.NetworkReporter
