package jo

import logging.Logger2

/** `"Tag".logDebug { "message" }`: the receiver is the tag; the message is built only when written. */
fun String.logDebug(message: () -> String) = Logger2.debug(this, message)

fun String.logInfo(message: () -> String) = Logger2.info(this, message)

fun String.logWarn(message: () -> String) = Logger2.warn(this, message)

/** A debug line: `LoggerD(tag) { "message" }`. */
fun LoggerD(tag: String, message: () -> String) = Logger2.debug(tag, message)
