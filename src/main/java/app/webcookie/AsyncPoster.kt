package app.webcookie

import threads.TaskExecutors

object AsyncPoster {
    val instance: AsyncPoster get() = this


    // Use an ExecutorService to manage the background thread
    fun postAsync(postUrl: String?, postContent: String, responseCallback: ResponseCallback) {
        // The callback runs on the background thread, not the caller's thread.
        TaskExecutors.backgroundExecutor().submit {
            // Call the postAndNotify within the background thread
            postAndNotify(postUrl, postContent, responseCallback)
        }
    }

    private fun postAndNotify(postUrl: String?, postContent: String, responseCallback: ResponseCallback) {
        val response = try {
            CookieSession.postJson(postUrl, postContent)
        } catch (e: Exception) {
            // Failures carry an empty message. An exception thrown from onSuccess is not caught
            // here.
            responseCallback.onFailure("", e)
            return
        }
        responseCallback.onSuccess(response)
    }
}

/** Posts [json] to [url]. */
fun AsyncPoster.postAsync(url: String?, json: String, callback: ResponseCallback) =
    postAsync(postUrl = url, postContent = json, responseCallback = callback)
