/*
 * Bridges a page's previewFile call to a FilePreviewer: the request's url and fileName go to the
 * previewer, and its success flag and error message return to the page as the response.
 */
package webpreview

import android.content.Context
import bridge.BridgeHandler
import filepreview.react.FilePreviewer

/** "previewFile" for web pages: opens the file preview screen for the given URL. */
class WBFilePreviewModule(context: Context, private val provider: FilePreviewer) :
    BridgeHandler<WBFilePreviewModule.Request, WBFilePreviewModule.Response>(context, Request::class.java, Response::class.java) {

    class Request(val url: String? = null, val fileName: String? = null)

    class Response(val success: Boolean, val errorMessage: String? = null)

    override fun getModuleName(): String = "previewFile"

    override fun onBridgeCalled(request: Request?) {
        // A missing request or url becomes an empty string.
        provider.previewFile(request?.url.orEmpty(), request?.fileName) { success, errorMessage ->
            sendResponse(Response(success, errorMessage))
        }
    }
}
