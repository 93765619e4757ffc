/*
 * Connects the A/B test library's network interface to OkHttp. post sends the params as a JSON
 * body, get sends them as URL query parameters, and both pass the finished request to enqueue.
 * enqueue runs the request on a background coroutine through the network service found in the
 * service locator. It then reports either the body text or an error message to the callback. No
 * state is kept between calls.
 */
package app.abtest2

import com.dalveren.android.network.service.INetworkService
import logging.Logger2
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import dispatchers.AppDispatchers
import mj.AbTestNetwork
import okhttp3.Headers
import okhttp3.HttpUrl
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody
import org.json.JSONObject
import service.ServiceLocator

class ABTestNetworkImpl : AbTestNetwork {

    override fun post(
        path: String,
        header: Map<String, String>?,
        params: Map<String, Any>?,
        listener: AbTestNetwork.Callback
    ) {
        // A null header map becomes an empty Headers, so the builder always receives a header set
        // that replaces its defaults.
        val headers: Headers = header?.let {
            Headers.of(it)
        } ?: Headers.Builder().build()
        val jsonObject = JSONObject()
        // Each entry is added with JSONObject.put, so a params map of {"uid"=5} sends {"uid":5},
        // and a null map sends "{}".
        params?.forEach {
            jsonObject.put(it.key, it.value)
        }
        val requestBody: RequestBody = RequestBody.create(
            MediaType.parse("application/json"),
            jsonObject.toString()
        )
        // OkHttp keeps the last method set, so the later .post(requestBody) overrides .get() and
        // the request goes out as a POST.
        val request = Request.Builder()
                    .get()
                    .url(path)
                    .post(requestBody)
                    .headers(headers)
                    .build()
        enqueue(request, listener)
    }

    override fun get(
        path: String,
        header: Map<String, String>?,
        params: Map<String, String>?,
        listener: AbTestNetwork.Callback
    ) {
        val headers: Headers = header?.let {
            Headers.of(it)
        } ?: Headers.Builder().build()
        // The parameters go into the URL's query.
        val url = HttpUrl.get(path).newBuilder()
        params?.forEach {
            url.addQueryParameter(it.key, it.value)
        }
        val request = Request.Builder()
            .get()
            .url(url.build())
            .headers(headers)
            .build()
        enqueue(request, listener)
    }

    companion object {
        const val TAG = "ABTestNetworkImpl"
    }

    fun enqueue(request: Request, callback: AbTestNetwork.Callback) {

            Logger2.debug(TAG) {
                "enqueue get_client_experiments"
            }

            // The coroutine runs on GlobalScope, so it is not tied to any lifecycle, and the
            // callback runs on an IO dispatcher thread, not on the caller's thread.
            GlobalScope.launch(AppDispatchers.io()) {
                try {
                    // If the service is not registered or returns null, apply is skipped and the
                    // callback is never called.
                    ServiceLocator.getService(INetworkService::class.java)?.executeOrException(request)?.apply {
                        if (this.isSuccessful){
                            val bodyString = this.body()?.string() ?: ""
                            callback.onSuccess(bodyString)
                            Logger2.debug(TAG) { "enqueue() >>>  success resp: $bodyString}" }
                        } else {
                            callback.onError(this.message())
                            Logger2.error(TAG) { "enqueue() >>>  failed with ${this.message()}" }
                        }
                    }
                }  catch (e: Throwable) {
                    callback.onError(e.message)
                    Logger2.debug(TAG) { "enqueue() >>>  failed with ${e.message}}" }
                }
            }

    }

}
