package com.dalveren.foody.driver.im.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import app.chat.ImageCache
import com.dalveren.protocol.shop.ChatImageInfo
import imageconfig.ChatImageConfig
import java.io.ByteArrayOutputStream

/** Prepares the picture of an image message before it is uploaded. */
object ImageMessageUtils {
    /**
     * Scales the picture at [rawPicPath] down as [conf] says and saves it with its thumbnail in the
     * image cache; the message's image points at the two saved files. Null when the file is no
     * picture or cannot be saved.
     */
    fun buildImageMessage(conf: ChatImageConfig, rawPicPath: String): ChatImageInfo? {
        val file = Uri.parse(rawPicPath).path ?: rawPicPath
        val raw = BitmapFactory.decodeFile(file) ?: return null
        val image = scaleDown(raw, conf.maxSide)
        val thumb = scaleDown(image, conf.thumbMaxSide)
        val imagePath = ImageCache.saveImage(toJpeg(image, conf.quality)) ?: return null
        val thumbPath = ImageCache.saveThumbnail(imagePath, toJpeg(thumb, conf.quality)) ?: return null
        return ChatImageInfo.Builder()
            .imageUrl(imagePath)
            .thumbUrl(thumbPath)
            .thumbWidth(thumb.width)
            .thumbHeight(thumb.height)
            .build()
    }

    private fun scaleDown(bitmap: Bitmap, maxSide: Int): Bitmap {
        val longer = maxOf(bitmap.width, bitmap.height)
        if (longer <= maxSide) return bitmap
        val scale = maxSide.toFloat() / longer
        return Bitmap.createScaledBitmap(
            bitmap,
            (bitmap.width * scale).toInt().coerceAtLeast(1),
            (bitmap.height * scale).toInt().coerceAtLeast(1),
            true
        )
    }

    private fun toJpeg(bitmap: Bitmap, quality: Int): ByteArray =
        ByteArrayOutputStream().use {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, it)
            it.toByteArray()
        }
}
