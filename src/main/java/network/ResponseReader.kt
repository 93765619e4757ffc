package network

/** The response-body reader. */
typealias ResponseReader = app.init.HttpDnsCertPins
