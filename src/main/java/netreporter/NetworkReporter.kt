package netreporter

/** The network record reporter, under the name the OkHttp interceptor uses. */
typealias NetworkReporter = report.NetworkReporter
