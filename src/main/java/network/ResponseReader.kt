package network

/** The response-body reader, under the name the delivery interceptor imports. */
typealias ResponseReader = app.init.HttpDnsCertPins
