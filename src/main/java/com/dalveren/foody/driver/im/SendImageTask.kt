package com.dalveren.foody.driver.im

import android.graphics.BitmapFactory
import android.net.Uri
import com.dalveren.protocol.action.ChatMessageType
import com.dalveren.protocol.shop.ChatImageInfo
import kotlinx.coroutines.CoroutineScope

/**
 * Stores an image message of this device, pointing at the local file, and queues it; the send
 * uploads the file first.
 */
class SendImageTask(
    private val path: String,
    private val model: BaseChatViewModel
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val file = Uri.parse(path).path ?: path
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(file, bounds)
        val info = ChatImageInfo.Builder()
            .imageUrl(path)
            .thumbUrl(path)
            .thumbWidth(bounds.outWidth.coerceAtLeast(0))
            .thumbHeight(bounds.outHeight.coerceAtLeast(0))
            .build()
        SendTextTask.send(model, ChatMessageType.MSG_TYPE_IMAGE.value, info.toByteArray(), sendType = 2)
    }
}
