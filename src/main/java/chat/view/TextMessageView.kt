/*
 * Shows a message whose text comes from imageList.title and whose optional picture is the first
 * entry of image_list. createView must be called before setItem, because it stores isLocal and
 * sets the lateinit binding. A long press copies the shown text to the clipboard and shows a
 * toast. Tapping the image opens a one-photo preview. loadImage and openPreview both run the
 * stored image value through resolveUrl, so the shown picture and the previewed one use the same
 * address.
 */
package chat.view

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import app.chat.ChatOrderHelper
import app.config2.GlobalConfig
import app.ui.adapter.ItemBinder
import app.ui.binding.TextItemBinding
import chat.message.ChatImageListMessage
import com.dalveren.foody.driver.th.R
import com.dalveren.foody.driver.widgets.ToastUtil
import image.ImageUrlChecks
import listener.ItemClickListener
import photo.PhotoData
import photo.PhotoViewData
import upload.ImageServiceUrls

class TextMessageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = -1
): LinearLayout(context, attrs, defStyleAttr), ItemBinder<ChatImageListMessage> {

    private lateinit var binding: TextItemBinding
    private var isLocal = false

    override fun setItem(data: ChatImageListMessage) {
        // A missing title gives an empty string, so the text view is cleared instead of keeping an
        // older message's text.
        val text = data.imageList.title?.text.orEmpty()
        loadImage(data)
        binding.run {
            tvContent.apply {
               // Local messages use white text. Remote messages use chat_remote_text_color.
               setTextColor(
                   if (isLocal)
                       resources.getColor(R.color.white)
                   else resources.getColor(R.color.chat_remote_text_color)
               )
                this.text = text
                setOnLongClickListener { onCopyLongClick(it) }
            }
            ivImage.apply {
                setOnClickListener { openPreview(data, it) }
            }
        }
    }

    override fun bindAt(listener: ItemClickListener<ChatImageListMessage>?, position: Int) {
    }

    private fun onCopyLongClick(view: View) : Boolean {
        copyText()
        // Returning true consumes the long press, so no regular click follows it.
        return true
    }

    private fun copyText() {
        (context?.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager)?.let {
            val clipboard = it
            // The copy uses the text view's current contents, which setItem has set.
            clipboard.setPrimaryClip(ClipData.newPlainText("chatTextMsg", binding.tvContent.text))
        }
        ToastUtil.showToast(
            context,
            context.getString(R.string.chat_copy_text_toast),
            0
        )
    }

    fun createView(isLocal: Boolean): View {
        // setItem reads this flag later to pick the text colour.
        this.isLocal = isLocal
        val view = View.inflate(context, R.layout.chat_deliveried_item_view, null)
        binding = TextItemBinding.bind(view)
        removeAllViews()
        addView(view)
        return this
    }

    /**
     * Values starting with "http" are used as they are. Anything else is treated as a stored path.
     * An empty result from ImageServiceUrls.buildUrl falls back to prefixing GlobalConfig.fileUrl, e.g.
     * "a.jpg" becomes fileUrl + "a.jpg".
     */
    private fun resolveUrl(url: String) : String {
        return if (url.startsWith("http")) {
            url
        } else {
            ImageServiceUrls.buildUrl(url, 4503, null).takeIf { it.isNotEmpty() }
                ?: (GlobalConfig.fileUrl + url)
        }
    }

    private fun loadImage(data: ChatImageListMessage) {
        val imageUrl = data.imageList.image_list?.firstOrNull()?.imageUrl
        // The url is null when the list is empty or the first entry has no imageUrl.
        val url = imageUrl?.let { resolveUrl(it) }
        url?.let {
            // The image is made visible only for a non-blank address. Otherwise the view keeps its
            // earlier visibility.
            if (it.isNotBlank() && it.isNotEmpty() ) {
                binding.ivImage.run {
                    visibility = View.VISIBLE
                    setImageUrl(it)
                }
            }
        }
        // The callback passed to ImageUrlChecks.checkImageUrl hides the image. ImageUrlChecks
        // decides when it runs, and it also receives a null url.
        ImageUrlChecks.checkImageUrl(url) {
            binding.ivImage.run {
                visibility = View.GONE
            }
        }
    }

    private fun openPreview(data: ChatImageListMessage, view: View) {
        val imageUrl = data.imageList.image_list?.firstOrNull()?.imageUrl
        val url = imageUrl?.let { resolveUrl(it) }
        // With no image or an empty resolved address, no preview opens.
        if (url.isNullOrEmpty()) {
            return
        }
        val photoList = arrayListOf<PhotoData>().apply {
            // The resolved url fills both fields with type 3, the value ImageMessageView uses when
            // isLoaded is false.
            add(PhotoData(url, 3, url, 3))
        }
        val viewData = PhotoViewData(
            photoList = ArrayList(photoList), deletable = false
        )
        ChatOrderHelper.previewPhotos(viewData)
    }
}
