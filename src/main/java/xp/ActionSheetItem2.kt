package xp

/** Told once when an upload ends. */
fun interface ActionSheetItem2 {
    fun onResult(result: UploadResult)
}
