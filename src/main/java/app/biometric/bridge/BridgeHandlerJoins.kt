package app.biometric.bridge

import android.content.Context
import app.bridge.BridgeHandler
import app.webcookie.ApiDomain
import app.webcookie.AsyncPoster
import app.webcookie.ResponseCallback

/** The screen (or context) a biometric bridge opens the prompt from. */
internal val BridgeHandler<*, *>.activity: Context
    get() = getContext()

/** The account API's domain. */
internal fun ApiDomain.getDomainName(): String = domainName

/** Posts [json] to [url]. */
internal fun AsyncPoster.postAsync(url: String?, json: String, callback: ResponseCallback) =
    postAsync(postUrl = url, postContent = json, responseCallback = callback)
