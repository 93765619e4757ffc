/*
 * Converts a DownloadTaskConfig to WorkManager Data and back. It marshals the config through a
 * Parcel into a byte array stored under one key. toData returns Data.EMPTY on any failure, and
 * that is how callers detect a failed serialization. fromData returns null when the key is absent
 * or parsing fails. Log messages are function objects that build their text when invoked.
 */
package worker

import android.os.Parcel
import android.os.Parcelable
import androidx.work.Data
import com.dalveren.android.download.service.config.DownloadTaskConfig
import logging.Logger2 as Logger

object DownloadConfigSerializer {

    private const val TAG = "DataHelper"
    private const val DOWNLOAD_TASK_CONFIGS = "DownloadTaskConfigs"

    /**
     * Data.EMPTY is the only failure signal, so callers compare the result against it instead of
     * catching exceptions.
     */
    fun toData(downloadConfig: DownloadTaskConfig): Data {
        var bytes: ByteArray? = null
        try {
            bytes = marshall(downloadConfig)
        } catch (e: Exception) {
            Logger.error(TAG, BuildDataFailureMessage(e))
            return Data.EMPTY
        }

        // Empty bytes count as a failure, so an unusable config also maps to Data.EMPTY.
        if (bytes == null || bytes.isEmpty()) {
            Logger.warn(TAG, MarshallEmptyMessage)
            return Data.EMPTY
        }

        return Data.Builder().putByteArray(DOWNLOAD_TASK_CONFIGS, bytes).build()
    }

    /**
     * Converts a Parcelable object into a byte array that can be stored in a Data object.
     *
     * @param parcelable The object to convert to bytes
     * @return A marshalled byte representation of parcelable
     */
    fun marshall(parcelable: Parcelable): ByteArray {
        // The bytes come from the platform Parcel format, so they suit storage on this device but
        // are not a portable encoding. The result is taken before recycle(), because a recycled
        // parcel returns to the pool and must not be read.
        val parcel = Parcel.obtain()
        parcelable.writeToParcel(parcel, 0)
        val result = parcel.marshall()
        parcel.recycle()
        return result
    }

    fun fromData(data: Data): DownloadTaskConfig? {
        // A missing key returns null without logging, unlike the two failure paths below.
        val bytes = data.getByteArray(DOWNLOAD_TASK_CONFIGS) ?: return null

        val parcel: Parcel = try {
            unmarshall(bytes)
        } catch (e: Exception) {
            Logger.error(TAG, ParseUnmarshallFailureMessage(e))
            return null
        }

        var config: DownloadTaskConfig? = null

        try {
            // fromParcel reads from position 0, which unmarshall set.
            config = DownloadTaskConfig.fromParcel(parcel)
        } catch (e: Exception) {
            Logger.error(TAG, ParseCreateFailureMessage(e))
        } finally {
            // The parcel is recycled on both success and failure, so nothing may hold it after
            // this method returns.
            parcel.recycle()
        }

        return config
    }


    /**
     * Restores marshalled bytes into a Parcel positioned at its start.
     *
     * @param bytes The marshalled bytes
     * @return a readable Parcel
     */
    fun unmarshall(bytes: ByteArray): Parcel {
        val parcel = Parcel.obtain()
        parcel.unmarshall(bytes, 0, bytes.size)
        // After unmarshall the parcel position sits at the end of the data. Rewinding to 0 is
        // needed, or reads would find nothing.
        parcel.setDataPosition(0)
        return parcel
    }

    /**
     * A singleton because the message has no parameters.
     */
    private object MarshallEmptyMessage :
        () -> String {
        override fun invoke(): String = "buildData() >>> marshall result is empty"
    }

    private class BuildDataFailureMessage(private val exception: Exception) :
        () -> String {
        override fun invoke(): String {
            return "buildData() >>> Exception while marshalling config:$exception"
        }
    }

    private class ParseUnmarshallFailureMessage(private val exception: Exception) :
        () -> String {
        override fun invoke(): String {
            return "parseData() >>> Exception while unMarshalling config:$exception"
        }
    }

    private class ParseCreateFailureMessage(private val exception: Exception) :
        () -> String {
        override fun invoke(): String {
            return "parseData() >>> Exception while creating DownloadTaskConfig from Parcelable:$exception"
        }
    }
}
