/*
 * Adapter for a horizontal-style strip of thumbnails taken from one media item. populate decodes
 * one bitmap with loadThumbnail and puts it in every slot. replaceThumbnail later swaps single
 * slots and notifies only that item. getItemCount and onBindViewHolder read the thumbnails list
 * directly, so the list stays empty until populate runs with a positive count.
 */
package video.voiceover

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaMetadataRetriever
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import logging.Logger2
import mediautil.BitmapLoader
import mediautil.ThumbSizeUtils
import video.R
import voiceoverdata.ThumbnailFrame
import java.io.IOException
import java.util.concurrent.TimeUnit

internal class VoiceoverThumbAdapter(private val context: Context) :
    RecyclerView.Adapter<VoiceoverThumbAdapter.ThumbViewHolder>() {

    companion object {

        private const val RESOURCE_MEDIA_IMAGE = "image"
    }

    /**
     * After populate, this holds the same Bitmap instance totalCount times until replaceThumbnail
     * swaps individual entries.
     */
    private val thumbnails = arrayListOf<Bitmap>()

    internal class ThumbViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val thumbView: ImageView

        init {
            thumbView = itemView.findViewById(R.id.iv_thumb)
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun populate(
        context: Context,
        params: ThumbnailFrame,
        thumbSize: Int,
        totalCount: Int
    ) {
        // A zero or negative count returns early. The earlier thumbnails stay in place and no
        // change is notified.
        if (totalCount <= 0) {
            return
        }
        // Every slot starts with the same thumbnail
        val symbolicBitmap = loadThumbnail(params, ThumbSizeUtils.dpToPx(context, thumbSize))
        thumbnails.clear()
        // For example, totalCount 5 fills five slots that all point to one bitmap.
        for (i in 0 until totalCount) {
            thumbnails.add(symbolicBitmap)
        }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return thumbnails.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ThumbViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_voiceover_thumb, parent, false)
        return ThumbViewHolder(view)
    }

    override fun onBindViewHolder(holder: ThumbViewHolder, position: Int) {
        holder.thumbView.setImageBitmap(thumbnails[position])
    }

    fun loadThumbnail(params: ThumbnailFrame, thumbSize: Int): Bitmap {
        val medianPath = params.path
        val mediaType = params.mimeType
        val mediaTimeStamp = params.timeMs
        var bitmap: Bitmap? = null
        // A mime type starting with "image" is decoded as a still image, sampled to thumbSize in
        // both dimensions. A null mime type goes to the video branch.
        if (mediaType?.startsWith(RESOURCE_MEDIA_IMAGE) == true) {
            // image
            bitmap = BitmapLoader.decodeSampled(medianPath, thumbSize, thumbSize)
        } else {
            // video
            var retriever: MediaMetadataRetriever? = null
            try {
                retriever = MediaMetadataRetriever()
                retriever.setDataSource(medianPath)
                // getFrameAtTime takes microseconds, so 1500 ms becomes 1,500,000.
                val microSeconds = TimeUnit.MILLISECONDS.toMicros(mediaTimeStamp)
                bitmap = retriever.getFrameAtTime(microSeconds)
            } catch (e: Exception) {
                // The failure is only printed, and bitmap stays null so the placeholder is used.
                e.printStackTrace()
            } finally {
                try {
                    // Released in finally so the retriever is freed even when setDataSource
                    // throws. It is still null if the constructor itself threw.
                    retriever?.release()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }
        // Fall back to the placeholder when no frame could be loaded
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(context.resources, R.drawable.video_thumb_placeholder)
        }
        return bitmap!!
    }

    fun replaceThumbnail(position: Int, bitmap: Bitmap) {
        // Positions outside the current list, such as 5 when the size is 5, are logged and
        // ignored.
        if (position in 0 until thumbnails.size) {
            thumbnails[position] = bitmap
            notifyItemChanged(position)
        } else {
            Logger2.d("VideoVoiceoverAdapter", "setBitmap illegal, position = $position")
        }
    }
}
