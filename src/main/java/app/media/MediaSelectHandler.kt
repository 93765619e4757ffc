/*
 * Declares media picking: starting or cancelling a selection, registering a listener, checking a
 * media id, and taking results that the host Activity forwards. Selection, cancel and registration
 * report through a ResponseCallback.
 */
package app.media

import android.app.Activity
import android.content.Intent
import app.medialistener.MediaListener
import app.response.ResponseCallback
import com.dalveren.livechat.addon.media.proto.MediaSelectRequest

/**
 * Media select handler interface
 */
interface MediaSelectHandler {
    
    fun selectMedia(activity: Activity, request: MediaSelectRequest, responser: ResponseCallback)
    
    fun cancelSelect(responser: ResponseCallback)
    
    fun registerListener(listener: MediaListener, responser: ResponseCallback)
    
    fun hasMedia(id: String): Boolean
    
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
}
