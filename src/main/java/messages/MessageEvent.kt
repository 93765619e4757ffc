package messages

/** A message to the edit page's sticker layer: [what] it is about, with its [obj]. */
class MessageEvent(val what: Int, val obj: Any? = null) {
    companion object {
        /** A sticker's time range was set; obj is its SSZMediaStickerTrimParam. */
        const val STICKER_TRIMMED = 1

        /** A sticker was deleted; obj is its StickerVm. */
        const val STICKER_DELETED = 2
    }
}
