package app.version

import java.util.UUID

/**
 * The version of this process's run: tasks stamped with it are being handled by this run, older
 * stamps are left from an earlier one.
 */
object TaskVersion {

    private val current = UUID.randomUUID().toString()

    fun get(): String = current

    fun generate(): String = current
}
