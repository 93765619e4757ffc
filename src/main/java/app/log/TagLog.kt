package app.log

import logging.Logger2

/** Writes [message] under this tag at error level; the text is built only when written. */
fun String.e(message: () -> String?) = Logger2.e(this, message)

/** Writes [message] under this tag at info level; the text is built only when written. */
fun String.i(message: () -> String?) = Logger2.i(this, message)
