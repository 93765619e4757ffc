package app.push.processor

/** The push dispatch center under the name the KYC processors use. */
internal typealias PushHandler = PushProcessor
