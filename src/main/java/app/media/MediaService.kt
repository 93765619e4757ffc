/*
 * Declares the full media API: selecting, fetching, uploading, querying upload status, and
 * cleaning or deleting stored media. Every method returns nothing and reports its outcome through
 * a ResponseCallback. Only selectMedia and startUpload take an Activity.
 */
package app.media

import android.app.Activity
import app.medialistener.MediaListener
import app.response.ResponseCallback
import app.uploadlistener.UploadListener
import com.dalveren.livechat.addon.media.proto.MediaCleanWithTimeRequest
import com.dalveren.livechat.addon.media.proto.MediaGetStatusRequest
import com.dalveren.livechat.addon.media.proto.MediaOnlyIdsRequest
import com.dalveren.livechat.addon.media.proto.MediaSelectRequest
import com.dalveren.livechat.addon.media.proto.MediaStartUploadRequest

/**
 * Media service interface
 */
interface MediaService {
    
    fun selectMedia(activity: Activity, request: MediaSelectRequest, responser: ResponseCallback)
    
    fun cancelSelect(responser: ResponseCallback)
    
    fun registerListener(listener: MediaListener, responser: ResponseCallback)
    
    /**
     * Takes the same request type as deleteMediaByIds.
     */
    fun getMediaByIds(request: MediaOnlyIdsRequest, responser: ResponseCallback)
    
    fun startUpload(activity: Activity, request: MediaStartUploadRequest, responser: ResponseCallback)
    
    fun cancelUpload(responser: ResponseCallback)
    
    fun getUploadStatus(request: MediaGetStatusRequest, responser: ResponseCallback)
    
    fun registerUploadListener(listener: UploadListener, responser: ResponseCallback)
    
    /**
     * Removes media as selected by MediaCleanWithTimeRequest, whereas deleteMediaByIds targets
     * ids.
     */
    fun cleanMediaByTime(request: MediaCleanWithTimeRequest, responser: ResponseCallback)
    
    fun deleteMediaByIds(request: MediaOnlyIdsRequest, responser: ResponseCallback)
}
