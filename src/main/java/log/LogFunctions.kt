/*
 * Top-level shortcuts that hand a message lambda to Logger2's debug or error level.
 */
package log

import logging.Logger2

fun d(tag: String, message: () -> String?) = Logger2.debug(tag, message)

fun e(tag: String, message: () -> String?) = Logger2.error(tag, message)
