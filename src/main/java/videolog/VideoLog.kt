package videolog

import logging.Logger2

/**
 * The video player's log lines. [persist] marks the lines that the player wants kept in the app
 * log; every line goes to the app's logger (android.util.Log), so it is written the same way.
 */
fun logInfo(tag: String, message: String, persist: Boolean) = Logger2.info(tag, message)

fun logDebug(tag: String, message: String) = Logger2.debug(tag, message)

/** Whether the editor player holds a timeline it can play (prepared and not freed). */
fun com.dalveren.sz.sspeditor.SSPEditorPlayerController.isPlayable(): Boolean = currentStatus >= 1003
