/*
 * Requests are built only through Builder, since the constructor is private. A field that is never
 * set keeps the builder's default.
 */
package media.download

/** One file to fetch: from [url] to [savePath], known by [key]; size, name, md5 and business type are for the caller. */
class DownloadRequest private constructor(
    val url: String,
    val savePath: String,
    val key: String,
    val fileSize: Long,
    val fileName: String,
    val needUnzip: Boolean,
    val md5: String,
    val businessType: Int,
) {
    /**
     * Every setter returns the builder, so calls chain. The defaults are empty strings, zero and
     * false.
     */
    class Builder {
        private var url = ""
        private var savePath = ""
        private var key = ""
        private var fileSize = 0L
        private var fileName = ""
        private var needUnzip = false
        private var md5 = ""
        private var businessType = 0

        fun setUrl(url: String) = apply { this.url = url }
        fun setSavePath(savePath: String) = apply { this.savePath = savePath }
        fun setKey(key: String) = apply { this.key = key }
        fun setFileSize(fileSize: Long) = apply { this.fileSize = fileSize }
        fun setFileName(fileName: String) = apply { this.fileName = fileName }
        fun setNeedUnzip(needUnzip: Boolean) = apply { this.needUnzip = needUnzip }
        fun setMd5(md5: String) = apply { this.md5 = md5 }
        fun setBusinessType(businessType: Int) = apply { this.businessType = businessType }

        /**
         * build() checks nothing, so a missing url or savePath only shows up once the download
         * runs. Each call makes a new request from the current values.
         */
        fun build() = DownloadRequest(url, savePath, key, fileSize, fileName, needUnzip, md5, businessType)
    }
}
