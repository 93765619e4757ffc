package app.datetime

import java.util.UUID

/** Random ids, 32 hex digits without dashes. */
object IdGenerator {

    fun generate(): String = UUID.randomUUID().toString().replace("-", "")
}
