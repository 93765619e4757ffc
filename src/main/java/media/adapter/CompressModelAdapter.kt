/*
 * Builds compose-side data for a job by looking up its compress model through CompressModels and
 * reading that model's SSZEditPageComposeEntity. Every overridden getter calls loadComposeEntity
 * afresh, so nothing is cached and each result reflects the model at call time. A missing model or
 * model source turns into null, an empty list or an empty string. getMediaVideoInfo merges path,
 * summed file size, dimensions, duration, music and camera magic data into one SSZMediaVideoInfo,
 * and fillMd5 writes file hashes back into the loaded entity.
 */
package media.adapter

import com.dalveren.sz.mediasdk.data.SSZMediaVideoInfo
import com.dalveren.sz.mediasdk.data.SSZMediaVoiceoverData
import com.dalveren.sz.mediasdk.data.SSZStitchAudioEntity
import com.dalveren.sz.mediasdk.editpage.entity.SSZEditPageComposeEntity
import com.dalveren.sz.mediasdk.editpage.entity.SSZEditPageMediaEntity
import com.dalveren.sz.mediasdk.ui.view.bottombar.MediaRenderEntity
import com.dalveren.sz.player.bean.MediaDuetEntity
import logging.Logger2
import manager.CompressModels
import md5.Md5Utils
import pathutils.MusicPathUtils
import videosize.VideoSizeHelper
import java.io.IOException
import java.io.Serializable
import java.security.NoSuchAlgorithmException

class CompressModelAdapter(@JvmField var jobId:String): ComposeDataSource {
    override fun getStitchAudioEntity(): SSZStitchAudioEntity? {
        return loadComposeEntity()?.stitchAudioEntity
    }

    override fun getMediaDuetEntity(): MediaDuetEntity? {
        return loadComposeEntity()?.mediaDuetEntity
    }
    override fun getComposeEntity():Serializable?{
       return loadComposeEntity()
    }

    @Throws(IOException::class, NoSuchAlgorithmException::class)
    override fun fillMd5(){
       loadComposeEntity()?.apply {
           medias.forEach {
               it.pathMd5 = Md5Utils.getFileMd5(it.path)
           }
           musicInfo?.apply{
               checkMd5()
           }
       }
    }
    override fun getMediaVideoInfo(): SSZMediaVideoInfo? {
        val entity = loadComposeEntity()
        if(entity==null) {
            return null
        }
        val video = SSZMediaVideoInfo()
        // The path comes from the first media only, and an entity with no medias throws here.
        video.path = entity.medias[0].path
        video.originalFileSize = totalFileSize(entity.medias)

        val size = VideoSizeHelper.getVideoSize(jobId,entity)
        // Dimensions are set only when the helper returns at least width and height, in that
        // order; otherwise the info keeps its defaults.
        if (size.size>=2) {
            video.videoWidth = size[0]
            video.videoHeight = size[1]
        }
        video.duration = entity.videoMillisecondDuration
        video.musicInfo = entity.musicInfo
        video.musicType = entity.audioAttribute?.musicType
        video.fromSource = entity.fromSource
        video.passBizMap = entity.getPassBizMap()
        // 拍摄编辑信息
        entity.getMediaToolUsage()?.apply {
            camera?.apply {
                magicInfo?.apply {
                    // A missing magic model is stored as an empty id rather than null.
                    video.effectMaps["key_camera_magic_id"]= mediaMagicModel?.magicId ?: ""
                    video.effectMaps["key_camera_magic_score"]= magicScore
                    video.effectMaps["key_camera_magic_game_info"]= magicGameInfo
                    Logger2.log("ISSZCompressModelAdapter","game magic score: " + magicScore + " , gameInfo: " + magicGameInfo)
                }
            }
        }

        Logger2.log("ISSZCompressModelAdapter","SSZCompressMultipleModelAdapter getMediaVideoInfo mediaVideoInfo: " + video)

        return video
    }
    override fun getMediaPaths(): MutableList<String> {
        val paths = mutableListOf<String>()
        val entity = loadComposeEntity()
        entity?.apply {
            medias.forEach {
                paths.add(it.path)
            }
        }
        return paths
    }

    override fun getVoiceoverList(): List<SSZMediaVoiceoverData>? {
        return loadComposeEntity()?.voiceoverList
    }


    fun loadComposeEntity():SSZEditPageComposeEntity? {
        val compressModel = CompressModels.getCompressModel(jobId)
        // Returns null when either the compress model or its model source is missing; the safe
        // call covers both cases in one test.
        if(compressModel?.getModelSource() == null){
            Logger2.log("SSZMediaManager","compressModel == null || compressModel.getModelSource() == null jobId = $jobId")
            return null
        }
        val entity = CompressModels.getEditPageComposeEntity(compressModel)
        Logger2.log("SSZMediaManager", "getEditPageComposeEntity jobId = $jobId entity : $entity")
        return entity
    }

    override fun getFromSource(): String {
        return loadComposeEntity()?.fromSource ?: ""
    }

    override fun getMediaRenderEntity(): MediaRenderEntity? {
        return loadComposeEntity()?.mediaRenderEntity
    }

    fun totalFileSize(medias: List<SSZEditPageMediaEntity>): Int {
        var size = 0
        // Sums Int sizes into an Int, so two files of 1,500 and 2,500 bytes give 4,000, and totals
        // past Int.MAX_VALUE wrap.
        medias.forEach {
            size += MusicPathUtils.getFileSize(it.path)
        }
        return size
    }
}
