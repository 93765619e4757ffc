/*
 * Turns ActionApi calls into Result values and keeps an in-memory map of core-server notifications
 * keyed by action id. Each network method builds its JSON body and runs through call. A failed
 * HTTP status, a missing body, a nonzero error code or missing data all become a failure there.
 * The map lasts only as long as the process; recordNotification fills it and recordedNotification
 * reads it.
 */
package actiondata

import com.dalveren.android.network.service.INetworkService
import com.dalveren.protocol.action.Notification
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import retrofit2.Response
import com.dalveren.foody.common.network.FoodDriverBaseResponse
import service.ServiceLocator
import urls.UrlConfig
import java.util.concurrent.ConcurrentHashMap

/**
 * The driver's action-required notices, from the driver API, and the notices the core server
 * delivered in this run.
 */
object ActionRepository {
    private val received = ConcurrentHashMap<Long, Notification>()

    /**
     * Resolved again on each access. Because it is read inside call's runCatching, a missing
     * network service comes back as a failed Result rather than a thrown exception.
     */
    val api: ActionApi
        get() = ServiceLocator.get(INetworkService::class.java)
            ?.getRetrofitClient(UrlConfig.baseUrl())
            ?.create(ActionApi::class.java)
            ?: throw IllegalStateException("no network service")

    suspend fun fetchActionContents(actionIds: List<Long>): Result<List<ActionContent>> = call {
        api.fetchContents(JsonObject().apply { add("action_ids", JsonArray().apply { actionIds.forEach { add(it) } }) })
    }

    /** [limit] notices after the first [offset], newest first. */
    suspend fun fetchPage(offset: Int, limit: Int): Result<List<ActionContent>> = call { api.fetchPage(offset, limit) }

    suspend fun markRead(actionId: Long): Result<Any> = call {
        api.markRead(JsonObject().apply { addProperty("action_id", actionId) })
    }

    /** Tells the server the core server's notice [id] arrived; [readTime] 0 while it is unread. */
    suspend fun ack(id: Long, readTime: Long): Result<Any> = call {
        api.ack(JsonObject().apply {
            addProperty("id", id)
            addProperty("read_time", readTime)
        })
    }

    fun recordNotification(notification: Notification) {
        // A notification without an action id is not kept, and a later one with the same id
        // replaces the earlier one.
        notification.action_id?.let { received[it] = notification }
    }

    fun recordedNotification(actionId: Long): Notification? = received[actionId]

    private suspend fun <T> call(request: suspend () -> Response<FoodDriverBaseResponse<T>>): Result<T> = runCatching {
        val response = request()
        val body = response.body()
        if (!response.isSuccessful || body == null) throw IllegalStateException("http ${response.code()}")
        // An error of null or 0 counts as success; for example, error 5 fails with its error_msg
        // in the message.
        if (body.error != null && body.error != 0) throw IllegalStateException("error ${body.error}: ${body.error_msg}")
        body.data ?: throw IllegalStateException("no data")
    }
}
