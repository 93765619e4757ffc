/*
 * Callbacks for each stage of an image load, each receiving a LoadEvent.
 */
package image.request

interface LoadListener {
    fun onLoadStart(event: LoadEvent)
    fun onLoadSuccess(event: LoadEvent)
    fun onLoadFailure(event: LoadEvent)
    fun onLoadCancel(event: LoadEvent)
    fun onLoadFinish(event: LoadEvent)
}
