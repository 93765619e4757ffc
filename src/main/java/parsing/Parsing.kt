package parsing

/** The decimal number in this text, or null when there is none. */
fun String?.parseLongOrNull(): Long? = this?.trim()?.toLongOrNull()
