package body

import com.google.gson.annotations.SerializedName

/** What every push body with a notice carries: its title and text. */
open class BaseBody(
    @SerializedName("title") val title: String? = null,
    @SerializedName("content") val content: String? = null,
) {
    override fun toString(): String = "${javaClass.simpleName}(title=$title, content=$content)"
}
