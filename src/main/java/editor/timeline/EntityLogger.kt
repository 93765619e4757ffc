package editor.timeline

import params.Logger2

/** Logs an editor page's lines under a tag naming the media job it edits. */
class EntityLogger(entity: VoiceOverInfo) : Logger2 {
    private val tag = "Editor#${entity.id}"

    override fun getDefaultTag(): String = tag

    override fun debug(tag: String, message: String) = logging.Logger2.debug(tag, message)

    override fun info(tag: String, message: String) = logging.Logger2.info(tag, message)

    override fun warning(tag: String, message: String) = logging.Logger2.warn(tag, message)

    override fun error(tag: String, message: String) = logging.Logger2.error(tag, message)
}
