package storage.filemeta

import com.dalveren.luban.module.storage.business.pageid.SourceType
import com.google.gson.annotations.SerializedName
import page.PageIdResolver

/**
 * Who wrote a file: how ([type], a SourceType code), on which page, and from which URL for
 * downloads; how often and when last. Two records are equal when type, page and URL match; the
 * least is the one written most often, then the earliest.
 */
class FileMetaInfo(
    @SerializedName("type") val type: Int,
    @SerializedName("page_id") val pageId: String,
) : Comparable<FileMetaInfo> {
    @SerializedName("url") var url: String = ""
    @SerializedName("count") var count: Int = 1
    @SerializedName("time") var time: Long = System.currentTimeMillis()

    override fun compareTo(other: FileMetaInfo): Int =
        compareValuesBy(this, other, { -it.count }, { it.time })

    override fun equals(other: Any?): Boolean =
        other is FileMetaInfo && type == other.type && pageId == other.pageId && url == other.url

    override fun hashCode(): Int = (type * 31 + pageId.hashCode()) * 31 + url.hashCode()

    override fun toString(): String = "FileMetaInfo(type=$type, pageId=$pageId, url=$url, count=$count, time=$time)"

    companion object {
        /** A record of a write of [sourceType] now, on the page on screen. */
        fun create(sourceType: SourceType): FileMetaInfo = FileMetaInfo(sourceType.type, PageIdResolver.pageId.orEmpty())
    }
}
