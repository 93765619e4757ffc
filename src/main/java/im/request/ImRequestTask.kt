/*
 * Runs the persisted chat-send task: each run looks up the stored message by the request id in the
 * task info and acts on it. Image messages are routed by sendType. Value 0 sends the message, 1
 * rebuilds the image content and 2 uploads the image files; neither 1 nor 2 sends it. Any other
 * message is sent. Image steps write new content back to the repository, so the next run reads the
 * updated message. Requests are tracked in an in-memory queue while queued and are removed when
 * the task expires, fails or is deleted.
 */
package im.request

import com.dalveren.foody.driver.conditiontask.internal.conditions.Condition
import com.dalveren.foody.driver.conditiontask.internal.db.TaskInfo
import com.dalveren.foody.driver.conditiontask.internal.tasks.enums.TaskType
import com.dalveren.foody.driver.im.utils.ImageMessageUtils
import com.dalveren.protocol.action.ResponseCommon
import com.dalveren.protocol.shop.ChatImageInfo
import conditiontask.executor.TaskExecutorException
import imageconfig.ChatImageConfig
import app.chat.ChatLogger
import app.chat.ImageCache
import kotlinx.coroutines.delay
import app.chat2.ChatManager
import coreserver.CoreServer
import app.chat.store.ChatRepository
import chat.mapping.ChatMessageEntity
import chatmessage.ChatMessageUtils
import util.LazyFactory
import idgenerator.IdGenerator
import chatservice.ChatService
import taskhandler.TaskHandler
import chatrequest.ChatSendRequest
import java.util.concurrent.ConcurrentLinkedQueue

class ImRequestTask : TaskHandler<SendChatRequest, ResponseCommon> {
    override val type: String
        get() = "IMRequest"

    companion object

    private val service: ChatService by LazyFactory.create {
        ChatManager.getChatService()
    }

    /**
     * SendChatRequest is a data class, so contains and remove here match by requestID rather than
     * by instance.
     */
    private val pendingRequests = ConcurrentLinkedQueue<SendChatRequest>()

    override fun contains(req: SendChatRequest): Boolean {
        return pendingRequests.contains(req)
    }

    override fun enqueue(req: SendChatRequest) {
        pendingRequests.add(req)
    }

    override fun getRequestId(req: SendChatRequest): String {
        return req.requestID
    }

    /**
     * Only requestID is restored, but that is enough for the rebuilt request to equal the queued
     * one and be removed from pendingRequests.
     */
    override fun toRequest(taskInfo: TaskInfo): SendChatRequest {
        return SendChatRequest(taskInfo.queryID)
    }

    /**
     * queryID carries the request id, which lets execute find the message and toRequest rebuild
     * the request later.
     */
    override fun buildTaskInfo(rawRequest: SendChatRequest): TaskInfo {
        return TaskInfo(
            id = IdGenerator.generateId(),
            maxRetryCount = 3,
            queryID = rawRequest.requestID,
            taskType = TaskType.PERSIST,
            initCondition = Condition.NETWORK,
            taskTypeID = type,
            expireTime = 300L
        )
    }

    override suspend fun execute(taskInfo: TaskInfo): ResponseCommon {
        // Waits longer the more often the task has been retried.
        if (taskInfo.taskRetryCount > 0) {
            // The wait grows linearly with the retry count: the first retry waits 2000 ms and the
            // third waits 6000 ms.
            delay(taskInfo.taskRetryCount * 2000L)
        }
        val msg =
            ChatRepository.getMessageByClientId(taskInfo.queryID)
                ?: throw TaskExecutorException("Request id:${taskInfo.queryID} can not be found in db")
        if (ChatMessageUtils.isImageMessage(msg)) {
            // A sendType not listed here falls out of the when and is sent like a non-image
            // message.
            when (msg.sendType) {
                0 -> return sendMessage(msg)
                1 -> {
                    // The message is only stored in its converted form here, and the response
                    // reports success with msg_opt 4 without sending anything.
                    convertPicture(msg)
                    ChatLogger.logMessage("IM condition-service, pic convert success.", msg.requestId)
                    return ResponseCommon.Builder().requestid(msg.requestId).errcode(0)
                        .msg_opt(4).build()
                }

                2 -> {
                    sendChatImage(msg)
                    ChatLogger.logMessage("IM condition-service, pic upload success.", msg.requestId)
                    return ResponseCommon.Builder().requestid(msg.requestId).errcode(0)
                        .msg_opt(4).build()
                }
            }
        }
        return sendMessage(msg)
    }

    override suspend fun onTaskExpired(info: TaskInfo) {
        pendingRequests.remove(toRequest(info))
    }

    override suspend fun onTaskFailed(info: TaskInfo) {
        pendingRequests.remove(toRequest(info))
    }

    override suspend fun onTaskDeleted(info: TaskInfo) {
        pendingRequests.remove(toRequest(info))
    }

    private suspend fun sendMessage(msg: ChatMessageEntity): ResponseCommon {
        checkMessageStatus(msg)
        val req = ChatSendRequest(msg)
        // The cast throws ClassCastException if the service returns any other type.
        val rsp = service.send(req) as ResponseCommon
        ChatLogger.logMessage("IM condition-service, msg send success.", msg.requestId)
        return rsp
    }

    /**
     * The thumbnail is uploaded after the raw picture because its upload needs the raw picture's
     * URL. A failed upload throws before the local files are deleted, so a retry can upload them
     * again.
     */
    private suspend fun sendChatImage(msg: ChatMessageEntity) {
        val bs = msg.content
        val chatImageInfo = parseChatImageInfo(bs)
        val rawPicPath = chatImageInfo.imageUrl
        val picUrl = uploadRawPicture(rawPicPath)
        val thumbPath = chatImageInfo.thumbUrl
        val thumbUrl = uploadThumbnail(thumbPath, picUrl)
        val img = ChatImageInfo.Builder()
            .imageUrl(picUrl)
            .thumbUrl(thumbUrl)
            .thumbHeight(chatImageInfo.thumbHeight)
            .thumbWidth(chatImageInfo.thumbWidth)
            .build()
        ImageCache.deleteFile(rawPicPath)
        ImageCache.deleteFile(thumbPath)
        ChatLogger.logMessage("Pic upload result: $img", msg.requestId)
        // The stored content is replaced by an info object that holds the uploaded URLs and the
        // original thumbnail size.
        msg.content = img.toByteArray()
        ChatRepository.updateMessage(msg)
    }

    private suspend fun uploadRawPicture(path: String): String {
        // The failure is logged and rethrown so the task executor sees it.
        val result = ChatManager.getChatImageService().upload(path)
        val error = result.exceptionOrNull()
        if (error != null) {
            ChatLogger.logError("Upload raw picture failed! path: $path, error: ${error.message}")
            throw error
        }
        return result.getOrThrow()
    }

    private suspend fun uploadThumbnail(path: String, rawPicUrl: String): String {
        val result = ChatManager.getChatImageService().uploadThumbnail(path, rawPicUrl)
        val error = result.exceptionOrNull()
        if (error != null) {
            ChatLogger.logError("Upload thumbnail picture failed! path: $path, error: ${error.message}")
            throw error
        }
        return result.getOrThrow()
    }

    private suspend fun convertPicture(msg: ChatMessageEntity) {
        val bs = msg.content
        val chatImageInfo = parseChatImageInfo(bs)
        val conf = ChatImageConfig.chatImageConfig
        val rawPicUrl = chatImageInfo.imageUrl
        val imageMsg = ImageMessageUtils.buildImageMessage(conf, rawPicUrl)
        // Throws NullPointerException when no image message could be built, which leaves the
        // stored content unchanged.
        checkInput(imageMsg)
        val retContent = imageMsg?.toByteArray() ?: return
        msg.content = retContent
        ChatRepository.updateMessage(msg)
    }

    private fun parseChatImageInfo(bs: ByteArray?): ChatImageInfo {
        checkInput(bs)
        // The whole byte array is parsed as one ChatImageInfo, and a null array has already been
        // rejected by checkInput.
        val info: ChatImageInfo = CoreServer.wire.parseFrom(bs!!, 0, bs.size, ChatImageInfo::class.java)
        return info
    }

    private fun checkInput(o: Any?) {
        if (o == null) {
            ChatLogger.logError("Input can not be null")
            throw NullPointerException()
        }
    }

    private fun checkMessageStatus(msg: ChatMessageEntity) {
        // A send status of 0 marks a message that has already been sent.
        if (msg.sendStatus == 0) {
            // Throwing here makes a retried run fail instead of sending the same message again.
            throw IllegalStateException("Msg has already been sent successfully. id: ${msg.msgId}")
        }
    }
}
