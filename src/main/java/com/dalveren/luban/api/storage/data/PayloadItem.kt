package com.dalveren.luban.api.storage.data

import com.google.gson.annotations.SerializedName

/**
 * One file or folder of a storage scan: its path, and its byte and on-disk sizes (a folder's
 * include everything beneath it once the scan has summed them).
 */
data class PayloadItem(
    @SerializedName("path") var path: String = "",
    @SerializedName("is_folder") val isFolder: Boolean = false,
    @SerializedName("file_size") var fileSize: Long = 0L,
    @SerializedName("disk_size") var diskSize: Long = 0L,
) {
    /** Depth below the scanned root (0 for the root itself). */
    @SerializedName("level")
    var level: Int = 0

    /** The page that wrote the file, empty when unknown. */
    @SerializedName("page_id")
    var pageId: String = ""
}
