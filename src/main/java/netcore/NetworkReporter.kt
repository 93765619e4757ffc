package netcore

/** The network record reporter, under the name the network module uses. */
typealias NetworkReporter = report.NetworkReporter
