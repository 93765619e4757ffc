package media

import android.net.Uri
import com.google.gson.TypeAdapter
import com.google.gson.annotations.JsonAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

/**
 * One photo or video picked from the device: its content uri, file path, type and size. Lists of them travel
 * between screens as JSON ("media_list_gson"); the uri is written as its string.
 */
data class MediaItem(
    val abPath: String? = null,
    val duration: Long = 0L,
    val mediaType: Int = 0,
    val fileExtension: String? = null,
    val width: Int = 0,
    val height: Int = 0,
    @JsonAdapter(UriJsonAdapter::class)
    val uri: Uri? = null,
    val cacheUrl: String? = null,
) {
    /** Where the media is: its file path, else its cached copy. */
    val path: String?
        get() = abPath ?: cacheUrl

    /** What a player opens: the content uri when there is one, else the path. */
    val url: String?
        get() = uri?.toString() ?: path
}

/** Writes a Uri as its string and reads it back. */
class UriJsonAdapter : TypeAdapter<Uri>() {
    override fun write(out: JsonWriter, value: Uri?) {
        if (value == null) out.nullValue() else out.value(value.toString())
    }

    override fun read(reader: JsonReader): Uri? {
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull()
            return null
        }
        return Uri.parse(reader.nextString())
    }
}
