/*
 * Contract for running image requests: deliver results into a view or target, load them
 * synchronously, pause and resume by Android context, clear targets or memory, and wrap a request
 * as a target.
 */
package image.request

import android.content.Context
import android.widget.ImageView
import image.Target2

interface RequestManager {
    fun <TranscodeType> intoView(
        view: ImageView,
        request: ImageRequest<TranscodeType>
    )

    fun <TranscodeType> intoTarget(
        target: Target2<TranscodeType>,
        request: ImageRequest<TranscodeType>
    )

    /**
     * Paired with resumeRequests; both are keyed by an Android Context.
     */
    fun pauseRequests(context: Context)
    fun resumeRequests(context: Context)
    /**
     * Clears the [target].
     */
    fun clearTarget(
        target: Target2<*>,
        context: Context
    )
    fun clearMemory()

    /**
     * Loads the request synchronously and returns its result.
     */
    @Throws(Exception::class)
    fun <TranscodeType> getResult(
        request: ImageRequest<TranscodeType>
    ): TranscodeType

    fun <TranscodeType> asTarget(
        request: ImageRequest<TranscodeType>
    ): Target2<TranscodeType>
}
