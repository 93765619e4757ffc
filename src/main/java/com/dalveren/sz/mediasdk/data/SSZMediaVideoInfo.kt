package com.dalveren.sz.mediasdk.data

/**
 * The video a compress job turns out: its file and size, its length (ms), its music, where it came from, the
 * business params passed through, and the effects it was made with (by key).
 */
class SSZMediaVideoInfo {
    var path: String? = null
    var originalFileSize: Int = 0
    var videoWidth: Int = 0
    var videoHeight: Int = 0
    var duration: Long = 0
    var musicInfo: MusicInfo? = null
    var musicType: Int? = null
    var fromSource: String? = null
    var passBizMap: HashMap<String, String>? = null
    val effectMaps: HashMap<String, Any?> = HashMap()

    override fun toString(): String =
        "SSZMediaVideoInfo(path=$path, size=$originalFileSize, ${videoWidth}x$videoHeight, duration=$duration, " +
            "musicType=$musicType, fromSource=$fromSource, passBizMap=$passBizMap, effects=$effectMaps)"
}
