package uploadutil

/** The business of the video upload a page started last; -1 before any. */
object UploadSession {
    @JvmStatic
    @Volatile
    var biz: Int = -1
}
