package commandtype

/** Names, for the log, of the message types that travel in the core server's long commands. */
object CommandTypeNames {
    private val names = mapOf(
        13 to "CHAT_ARRIVED",
        14 to "CHAT_SYNC",
    )

    fun nameOf(type: Int): String = names[type] ?: "TYPE_$type"
}
