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
        try {
            val response = CookieSession.postJson(postUrl, postContent)
            responseCallback.onSuccess(response)
        } catch (e: Exception) {
            // Failures carry an empty message. An exception thrown from onSuccess also ends up
            // here.
            responseCallback.onFailure("", e)
        }
    }
}

/** Posts [json] to [url]. */
fun AsyncPoster.postAsync(url: String?, json: String, callback: ResponseCallback) =
    postAsync(postUrl = url, postContent = json, responseCallback = callback)
