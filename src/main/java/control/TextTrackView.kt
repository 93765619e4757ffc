package control

import android.content.Context
import android.graphics.BitmapFactory
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import controlitem.ControlItem

/** The cover track over a video: the cover image of the edit, and a line of text at the bottom. */
class TextTrackView(context: Context) : FrameLayout(context), ControlItem {
    private val cover = ImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }
    private val text = TextView(context).apply { setTextColor(0xFFFFFFFF.toInt()) }

    init {
        addView(cover, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(text, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL))
    }

    /** Starts with nothing shown. */
    fun init() {
        cover.visibility = View.GONE
        text.visibility = View.GONE
    }

    fun setTrackText(trackText: String) {
        text.text = trackText
        text.visibility = View.VISIBLE
    }

    /** Shows the cover image at [path]; an empty or unreadable path hides it. */
    fun setCoverPath(path: String?) {
        val bitmap = path?.takeIf { it.isNotEmpty() }?.let { BitmapFactory.decodeFile(it) }
        cover.setImageBitmap(bitmap)
        cover.visibility = if (bitmap == null) View.GONE else View.VISIBLE
    }

    override fun getItemView(): View = this
}
