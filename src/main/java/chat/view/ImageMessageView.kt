/*
 * Shows a chat image message as a bubble. The caller first calls createView, which inflates the
 * layout, sets the lateinit binding and picks the local or remote background. The caller then
 * calls setItem for each message. setItem loads the picture from a parsed URI when the message is
 * marked loaded, or from a URL otherwise. Tapping the image hands a one-photo PhotoViewData to
 * ChatOrderHelper.previewPhotos, with the type values chosen by the same isLoaded flag.
 */
package chat.view

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import app.chat.ChatOrderHelper
import app.ui.adapter.ItemBinder
import app.ui.binding.ImageItemBinding
import chat.message.ChatImageMessage
import com.dalveren.foody.driver.th.R
import listener.ItemClickListener
import photo.PhotoData
import photo.PhotoViewData

class ImageMessageView@JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = -1
): LinearLayout(context, attrs, defStyleAttr), ItemBinder<ChatImageMessage> {

    private lateinit var binding: ImageItemBinding

    override fun setItem(data: ChatImageMessage) {
        loadImage(data)

        binding.run {
            ivImage.apply {
                setOnClickListener {
                    openPreview(data, it)
                }
            }
        }
    }

    override fun bindAt(listener: ItemClickListener<ChatImageMessage>?, position: Int) {
    }

    fun createView(isLocal: Boolean): View {
        val view = View.inflate(context, R.layout.chat_image_item_view, null)
        // The binding must be set here before setItem runs, or loadImage will fail on the
        // uninitialized binding.
        binding = ImageItemBinding.bind(view)
        binding.lyContent.apply {
            background = resources.getDrawable(
                if (isLocal) R.drawable.chat_local_item_bg else R.drawable.chat_remote_item_bg
            )
        }
        // Clearing first means that calling createView again leaves only one inflated child.
        removeAllViews()
        addView(view)
        return this
    }

    private fun loadImage(data: ChatImageMessage) {
        val url = data.url
        // A loaded message's url is parsed as a Uri, and an unloaded one is passed as a plain URL
        // string.
        if (data.isLoaded) {
            binding.ivImage.setImageUri(Uri.parse(url))
        } else {
            binding.ivImage.setImageUrl(url)
        }
    }

    private fun openPreview(data: ChatImageMessage, view: View) {
        val photoList = arrayListOf<PhotoData>().apply {
            add(
                PhotoData(
                    data.path, photoTypeOf(data.isLoaded),
                    data.url, photoTypeOf(data.isLoaded)
                )
            )
        }
        val viewData = PhotoViewData(
            photoList = photoList, deletable = false
        )
        ChatOrderHelper.previewPhotos(viewData)
    }

    private fun photoTypeOf(isLoaded: Boolean): Int {
        return if (isLoaded) 2 else 3
    }
}
