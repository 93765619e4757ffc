package app.push.processor

/** The push dispatch center. */
internal typealias PushHandler = PushProcessor
