package chat.view

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide

/** The image of a chat message: loaded from its server url, or from the local file once sent. */
class ChatImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : AppCompatImageView(context, attrs, defStyleAttr) {

    fun setImageUrl(url: String?) {
        Glide.with(this).load(url).into(this)
    }

    override fun setImageURI(uri: Uri?) {
        Glide.with(this).load(uri).into(this)
    }

    fun setImageUri(uri: Uri?) = setImageURI(uri)
}
