package pushmessage

import com.dalveren.foody.push.service.EnumPushMessageCmd

/**
 * Names of the push IPC commands for the log.
 */
object PushMessageCmdNames {
    fun nameOf(command: Int): String =
        EnumPushMessageCmd.entries.firstOrNull { it.value == command }?.name ?: "UNKNOWN($command)"

    fun commandName(command: Int): String = nameOf(command)
}

typealias PushMessageCommandNames = PushMessageCmdNames
