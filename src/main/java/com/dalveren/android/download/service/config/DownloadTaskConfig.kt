/*
 * Holds the settings for one download task: source url, target uri and options such as priority,
 * Wi-Fi need, connection count and callback interval. The settings can travel through an Android
 * Parcel. Callers build it from a url plus a File or Uri, then chain the setters. ParcelCodec
 * writes the fields in a fixed order and reads them back in that same order to rebuild the config.
 * equals and hashCode cover every constructor field, so configs with the same settings compare
 * equal.
 */
package com.dalveren.android.download.service.config

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import com.dalveren.android.base.common.checker.FileChecker.VerifyInfoSet
import java.io.File

/**
 * The full constructor is private, so callers only reach it through the url/File and url/Uri
 * constructors or through fromParcel, which sets every field including the flags.
 */
class DownloadTaskConfig private constructor(
    url: String,
    uri: Uri,
    filename: String? = null,
    priority: Int = 0,
    isAutoCallbackToUIThread: Boolean = true,
    isWifiRequired: Boolean = false,
    connectionCount: Int = 1,
    minIntervalMillis: Int = 3000,
    isPassIfAlreadyCompleted: Boolean = true,
    verifyInfoSet: VerifyInfoSet = VerifyInfoSet()
) : Parcelable {
    var url: String
    var filename: String?
    var uri: Uri
    var priority: Int
    var isAutoCallbackToUIThread: Boolean
    var isWifiRequired: Boolean
    var minIntervalMillis: Int
    var isPassIfAlreadyCompleted: Boolean
    var connectionCount: Int
    /**
     * headers is set only after construction. It is left out of writeConfig, equals, hashCode and
     * toString, so a config rebuilt from a Parcel always has null headers, and headers never
     * affects equality.
     */
    var headers: Map<String, List<String>>? = null
    var verifyInfoSet: VerifyInfoSet

    init {
        this.url = url
        this.uri = uri
        this.filename = filename
        this.priority = priority
        this.isAutoCallbackToUIThread = isAutoCallbackToUIThread
        this.isWifiRequired = isWifiRequired
        this.connectionCount = connectionCount
        this.minIntervalMillis = minIntervalMillis
        this.isPassIfAlreadyCompleted = isPassIfAlreadyCompleted
        this.verifyInfoSet = verifyInfoSet
    }

    constructor(url: String, file: File) : this(url, Uri.fromFile(file))

    /**
     * Nine values are passed, so verifyInfoSet falls back to its default VerifyInfoSet(); the
     * other values repeat the primary constructor's defaults.
     */
    constructor(url: String, uri: Uri) : this(url, uri, null, 0, true, false, 1, 3000, true)

    /**
     * Each setter returns this so calls can be chained, e.g. DownloadTaskConfig(url,
     * file).setFilename("a.pdf").setMinIntervalMillis(1000).
     */
    fun setFilename(filename: String): DownloadTaskConfig {
        this.filename = filename
        return this
    }

    fun setMinIntervalMillis(minIntervalMillis: Int): DownloadTaskConfig {
        this.minIntervalMillis = minIntervalMillis
        return this
    }

    fun setPassIfAlreadyCompleted(passIfAlreadyCompleted: Boolean): DownloadTaskConfig {
        isPassIfAlreadyCompleted = passIfAlreadyCompleted
        return this
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        ParcelCodec.writeConfig(this, dest, flags)
    }

    override fun toString(): String {
        return "url" + ":" + url + "\n" +
            "uri" + ":" + uri + "\n" +
            "filename" + ":" + filename + "\n" +
            "priority" + ":" + priority + "\n" +
            "autoCallbackToUIThread" + ":" + isAutoCallbackToUIThread + "\n" +
            "isWifiRequired" + ":" + isWifiRequired + "\n" +
            "connectionCount" + ":" + connectionCount + "\n" +
            "minIntervalMillisCallbackProcess" + ":" + minIntervalMillis + "\n" +
            "passIfAlreadyCompleted" + ":" + isPassIfAlreadyCompleted + "\n"
    }

    companion object ParcelCodec {
        @JvmField
        val CREATOR: Parcelable.Creator<DownloadTaskConfig> = object : Parcelable.Creator<DownloadTaskConfig> {
            override fun createFromParcel(source: Parcel): DownloadTaskConfig {
                return ParcelCodec.fromParcel(source)
            }

            override fun newArray(size: Int): Array<DownloadTaskConfig?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * The write order must match the read order in fromParcel field for field, since a Parcel
         * holds no field names. Each Boolean goes out as one byte, 1 or 0. verifyInfoSet is
         * written last by its own writeToParcel, and VerifyInfoSet.fromParcel reads it back.
         */
        fun writeConfig(
            config: DownloadTaskConfig,
            dest: Parcel,
            flags: Int
        ) {
            dest.writeString(config.url)
            dest.writeString(config.uri.toString())
            // filename may be null; Parcel.writeString accepts null and readString returns null
            // for it, so a missing filename survives the round trip.
            dest.writeString(config.filename)
            dest.writeInt(config.priority)
            dest.writeByte(config.isAutoCallbackToUIThread.booleanToByte())
            dest.writeByte(config.isWifiRequired.booleanToByte())
            dest.writeInt(config.connectionCount)
            dest.writeInt(config.minIntervalMillis)
            dest.writeByte(config.isPassIfAlreadyCompleted.booleanToByte())
            config.verifyInfoSet.writeToParcel(dest, flags)
        }

        fun fromParcel(`in`: Parcel): DownloadTaskConfig {
            // Reads run in the same order as writeConfig. A null url string becomes "", and the
            // flags bytes turn back into Booleans through byteToBoolean.
            return DownloadTaskConfig(
                `in`.readString() ?: "",
                Uri.parse(`in`.readString()) ?: Uri.EMPTY,
                `in`.readString(),
                `in`.readInt(),
                `in`.readByte().byteToBoolean(),
                `in`.readByte().byteToBoolean(),
                `in`.readInt(),
                `in`.readInt(),
                `in`.readByte().byteToBoolean(),
                VerifyInfoSet.fromParcel(`in`)
            )
        }

        private fun Byte.byteToBoolean(): Boolean {
            // Any non-zero byte reads as true, not only the 1 that booleanToByte writes.
            return this.toInt() != 0
        }

        private fun Boolean.booleanToByte(): Byte {
            return if (this) 1.toByte() else 0.toByte()
        }
    }

    /**
     * Compares the same ten fields that the constructor takes. Keep this list in step with
     * hashCode so equal configs always hash alike.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is DownloadTaskConfig) return false

        if (url != other.url) return false
        if (uri != other.uri) return false
        if (filename != other.filename) return false
        if (priority != other.priority) return false
        if (isAutoCallbackToUIThread != other.isAutoCallbackToUIThread) return false
        if (isWifiRequired != other.isWifiRequired) return false
        if (connectionCount != other.connectionCount) return false
        if (minIntervalMillis != other.minIntervalMillis) return false
        if (isPassIfAlreadyCompleted != other.isPassIfAlreadyCompleted) return false
        if (verifyInfoSet != other.verifyInfoSet) return false

        return true
    }

    override fun hashCode(): Int {
        // Uses the usual multiply-by-31 fold. Null filename adds 0 and each Boolean adds 1 or 0.
        // For example, two configs differing only in isWifiRequired give hashes that differ by
        // 31^4.
        var result = url.hashCode()
        result = 31 * result + uri.hashCode()
        result = 31 * result + (filename?.hashCode() ?: 0)
        result = 31 * result + priority
        result = 31 * result + (if (isAutoCallbackToUIThread) 1 else 0)
        result = 31 * result + (if (isWifiRequired) 1 else 0)
        result = 31 * result + connectionCount
        result = 31 * result + minIntervalMillis
        result = 31 * result + (if (isPassIfAlreadyCompleted) 1 else 0)
        result = 31 * result + verifyInfoSet.hashCode()
        return result
    }
}
