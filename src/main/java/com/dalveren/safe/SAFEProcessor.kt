/*
 * Runs a two-stage face check on camera frames. Frames go to a LivenessCheckProcessor, and only
 * when its liveness result is 0 are the saved first capture image and its five landmark points
 * passed to native code through nativeReceiveDetection. The listener set in addDefaultListener
 * drives the stages: it saves the capture image as a PNG built from the latest frame stored by
 * receiveFrames, records the debug zip, and on a liveness failure ends the run through onResult.
 * onResult closes the monitoring timers, rebuilds and uploads the debug zip when one exists, and
 * reports the code to the ProcessListener. The frame fields, image1, the timers and debugFile are
 * written by these callbacks in turn, so receiveFrames must run before any result arrives.
 */
package com.dalveren.safe

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.os.Build
import android.util.Log
import com.dalveren.iv.utils.DataTracker
import com.dalveren.iv.utils.IvUtils
import com.dalveren.silentlivenesscheckpw.LivenessCheckListener
import com.dalveren.silentlivenesscheckpw.core.FrameBank
import com.dalveren.silentlivenesscheckpw.core.LivenessCheckProcessor
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.UUID
import tracker.ReportCallback
import com.dalveren.iv.utils.LogUploadCallback
import retrofit2.Response
import okhttp3.ResponseBody
import org.json.JSONObject

/**
 * SLC集成类
 * 支持Java调用
 */
class SAFEProcessor @SuppressLint("WrongConstant") constructor(
    private val rnConfig: String,
    private val context: Context
) {

    /**
     * Loads the native library once, when the class is first used. An Exception or
     * UnsatisfiedLinkError leaves mLoadModelSuccess false, so init skips all setup and
     * receiveFrames answers -1 to every frame.
     */
    companion object {
        private val mLoadModelSuccess: Boolean
        init {
            var isSuccess = true
            try {
                System.loadLibrary("SAFEAndroid")
            }catch (e: Exception){
                isSuccess = false
            }catch (e: UnsatisfiedLinkError){
                isSuccess = false
            }
            mLoadModelSuccess = isSuccess
        }
    }
    private var isUploadLog: Boolean = true

    /**
     * One id per instance, passed to nativeCreateInstance, reportConfigError,
     * nativeReceiveDetection and uploadLog.
     */
    private val uuid: String = UUID.randomUUID().toString()

    /**
     * Set by onSaveDebugFile. onResult swaps it for the rebuilt zip on success, and uploads only
     * when the file exists on disk.
     */
    private var debugFile: File? = null
    private var debugFileName: String = ""

    //图片字节数组
    private var frameBuffer: ByteArray = ByteArray(0)
    /**
     * frameBuffer and these three fields are overwritten on every receiveFrames call.
     * saveImageToPng reads them as NV21 data plus a rotation.
     */
    private var frameWidth: Int = 0
    private var frameHeight: Int = 0
    private var frameRotation: Int = 0
    //人脸特征向量
    var faceFeatureVector: Array<Float> = arrayOf()
        private set
    //执行时间
    private var executionTime: Array<Float> = arrayOf()
    //签名
    private var embedSignature: String = ""
    private var encodedEmbed: String = ""
    //帧处理结果回调
    private var mProcessListener: ProcessListener? = null


    /**
     * 扩展回调接口
     */
    interface DataTrackerCallback: ReportCallback {

        override fun onComplete(response: Any?)
        /**
         * Members added to ReportCallback. uploadLog reads nonce and token from here each time the
         * upload asks for them.
         */
        val nonce: String
        val token: String
        override fun onException(exception: java.lang.Exception?)

    }

    /**
     * Optional. When it is null, uploads still run but report nothing back and get empty nonce and
     * token.
     */
    private var dataTrackerCallback: DataTrackerCallback? = null

    fun setDataTrackerCallback(cb: DataTrackerCallback) {
        dataTrackerCallback = cb
    }
    /**
     * Parsed during construction, before the init block runs, because property initializers run in
     * declaration order. An invalid rnConfig therefore throws JSONException from the constructor.
     * Unlike the copy made in init, it keeps the env key.
     */
    private val jsonConfig =  JSONObject(rnConfig)
    /**
     * Millisecond start times. flowStartTime covers the whole run; subFlowStartTime is reset at
     * the liveness start and again at the embedding start.
     */
    private var flowStartTime = 0L
    private var subFlowStartTime = 0L
    /**
     * id is the flow id passed to nativeMonitorFlowStartEnd. The constant's name, for example
     * safe_slc, is the subtype passed to nativeMonitorDuration.
     */
    enum class FLOW(val id: String) {
        safe_flow("0"),
        safe_slc("1"),
        safe_embed("2")
    }

    /**
     * toString returns str so constants can be joined into paths. For example, cacheDir + "/" +
     * SLC_DIR_NAME + "/" + IMAGE_1_PNG gives <cacheDir>/slc/image1.png.
     */
    enum class FilePath(val str: String) {
        SLC_DIR_NAME("slc"),
        IMAGE_1_PNG("image1.png"),
        LANDMARK("5_point_landmark.txt"),
        EMBEDDING_VECTOR("embedding_vector.txt"),
        EXECUTION_TIME("execution_time.txt"),
        ENCODED_EMBED("encoded_embed.txt");

        override fun toString(): String {
            return str
        }
    }

    /**
     * Data from capture image 1. pngPath is the PNG written from the frame buffer and sent to
     * embedding, jpgPath is the processor's own file, and bboxPoints holds ten floats read as five
     * (x, y) points.
     */
    private val image1 = object {
        var pngPath: String = ""
        var jpgPath: String = ""
        var bboxPoints: Array<Float> = arrayOf()
    }
    private var nativePointer = 0L

    private external fun nativeMonitorDuration(subType: String, duration: Long)
    private external fun nativeMonitorFlowStartEnd(
        flowId: String,
        result: Int,
        isSlc: Boolean
    )
    private external fun nativeGetSdkVersion(): String
    private external fun nativeGetFaceEmbedModelVersion(): String
    //活体LC
    private lateinit var mLivenessCheckProcessor: LivenessCheckProcessor
    /**
     * Set by the first receiveFrames call, so the start callback and start markers fire once while
     * later frames skip that block.
     */
    private var isProcessing = false

    init {
        if (mLoadModelSuccess) {
            // The liveness processor gets a copy without env; jsonConfig itself keeps env.
            val configJson = JSONObject(rnConfig)
            configJson.remove("env")

            mLivenessCheckProcessor = LivenessCheckProcessor(configJson.toString(), FrameBank(null), context)
            addDefaultListener()
            // optString turns missing keys into empty strings instead of throwing.
            val region = jsonConfig.optString("region")
            val monitorEnv = jsonConfig.optString("monitorEnv")
            val monitorTrackerUrl = jsonConfig.optString("monitorTrackerUrl")
            val monitorSecretKey = jsonConfig.optString("monitorSecretKey")
            val monitorAccessKey = jsonConfig.optString("monitorAccessKey")
            val productLine = jsonConfig.optString("productLine")
            val userId = jsonConfig.optString("userId")
            IvUtils.setAppName(context.packageName)
            DataTracker.reportConfigError(jsonConfig, DataTracker.LcModelType.SAFE, uuid,userId, "2.1.0")
            nativeCreateInstance(context,uuid, region, monitorEnv, monitorTrackerUrl, monitorSecretKey, monitorAccessKey, productLine, userId)

        }
    }

    private external fun nativeCreateInstance(context: Context,uuid: String,region: String,monitorEnv: String,monitorTrackerUrl: String,monitorSecretKey: String,monitorAccessKey: String,productLine: String,userId: String)

    private fun addDefaultListener() {
        mLivenessCheckProcessor.setCheckListener(object : LivenessCheckListener {
            // Maps the processor's state code through Utils.convertState. The state is dropped
            // when no ProcessListener is set.
            override fun onStateChanged(checkState: Int) {
                mProcessListener?.let {
                    //状态监听
                    it.onStateChanged(Utils.convertState(checkState))
                }
            }

            override fun onGeneratedUUID(uniqueID: String) {

            }

            // Closes the liveness stage's timer and monitor entry first. A nonzero code is
            // converted and ends the whole run with isSlc true, which skips the embed-stage
            // report. A 0 restarts subFlowStartTime, marks safe_embed as started and moves on to
            // embedding.
            override fun onResult(result: Int, uniqueID: String) {
                // 结果上报
                val safeSlc: FLOW = FLOW.safe_slc
                nativeMonitorDuration(safeSlc.name, System.currentTimeMillis() - subFlowStartTime)
                nativeMonitorFlowStartEnd(safeSlc.id, result, true)
                if (result != 0) {
                    //错误结果回调，如果需要自定义错误码，需要在这里区分
                    val convertResult = Utils.convertResult(result)
                    onResult(convertResult, true)
                } else {
                    subFlowStartTime = System.currentTimeMillis()
                    nativeMonitorFlowStartEnd(FLOW.safe_embed.id, -1, false)
                    afterLivenessSuccess()
                }
            }

            override fun onSaveDebugFile(file: File, filename: String) {
                //存储debug包，上报数据平台
                debugFile = file
                debugFileName = filename
            }

            override fun onSaveCaptureImage(file: File, imageNumber: Int) {
                // Only image 1 is kept. The PNG path is fixed under cacheDir/slc, so each run
                // overwrites it. Bbox points come from prominentFace, or stay empty when there is
                // none, which afterLivenessSuccess later rejects with 20.
                if (imageNumber == 1) {
                    image1.pngPath =
                        context.cacheDir.absolutePath + "/" +  FilePath.SLC_DIR_NAME +"/" + FilePath.IMAGE_1_PNG
                    image1.jpgPath = file.absolutePath
                    //主人脸的bbox点
                    image1.bboxPoints = if (mLivenessCheckProcessor.prominentFace != null) {
                        mLivenessCheckProcessor.prominentFace?.getBboxPoints()!!.toTypedArray()
                    } else {
                        arrayOf()
                    }
                    saveImageToPng()
                }

            }

            override fun onNativeLog(str: String) {
            }
        })
    }

    //活体成功之后再调用
    private fun afterLivenessSuccess() {
        // The checks run in order. A missing PNG, for example after saveImageToPng failed, gives
        // 19 before the point count is checked, and any count other than 10 gives 20. Both end the
        // run through onResult with isSlc false.
        val embedImageFile = File(image1.pngPath)
        if (!embedImageFile.exists()) {
            onResult(19)
            return
        }
        if (image1.bboxPoints.size != 10) {
            onResult(20)
            return
        }

        // 步长为2
        val landmarks: MutableList<Array<Float>> = mutableListOf()
        // Pairs consecutive values: [1,2,3,4,5,6,7,8,9,10] becomes
        // [[1,2],[3,4],[5,6],[7,8],[9,10]]. The size check above keeps i + 1 in range.
        for (i in image1.bboxPoints.indices step 2) {
            val x = image1.bboxPoints[i]
            val y = image1.bboxPoints[i + 1]
            landmarks.add(arrayOf(x, y))
        }

        val region = jsonConfig.optString("region")
        val monitorEnv = jsonConfig.optString("monitorEnv")
        val monitorTrackerUrl = jsonConfig.optString("monitorTrackerUrl")
        val monitorSecretKey = jsonConfig.optString("monitorSecretKey")
        val monitorAccessKey = jsonConfig.optString("monitorAccessKey")
        val productLine = jsonConfig.optString("productLine")
        val userId = jsonConfig.optString("userId")
        // Returns nothing. The run's final report to the ProcessListener happens only in onResult.
        nativeReceiveDetection(context,image1.pngPath,landmarks.toTypedArray(),uuid, region, monitorEnv, monitorTrackerUrl, monitorSecretKey, monitorAccessKey, productLine, userId)
    }
    private external fun nativeReceiveDetection(context: Context,imagePath: String, landmarks: Array<Array<Float>>, uuid: String,region: String,monitorEnv: String,monitorTrackerUrl: String,monitorSecretKey: String,monitorAccessKey: String,productLine: String,userId: String)


    // 保存图片到png
    private fun saveImageToPng() {
        // Converts the latest frame stored by receiveFrames, not the processor's JPEG. A write
        // failure is only printed and leaves the PNG missing, which afterLivenessSuccess turns
        // into 19.
        val bitmap = IvUtils.nv21ToRotatedBitmap(frameBuffer, frameWidth, frameHeight, frameRotation)
        // Save bitmap to a file
        val file = File(image1.pngPath)
        try {
            FileOutputStream(file).use { fos ->
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)
            }
        } catch (e: IOException) {
            println("Error saving image: ${e.message.toString()}")
        }

    }

    private fun uploadLog(result: String, isSlc: Boolean) {
        if(isUploadLog) {
            // SLC tags a run that ended in the liveness stage; SAFE tags one that reached
            // embedding.
            val type = if(isSlc) DataTracker.LcModelType.SLC else DataTracker.LcModelType.SAFE
            // This adapter forwards completion and errors to dataTrackerCallback.
            DataTracker.uploadLog(jsonConfig,object :
                LogUploadCallback {
                override fun onComplete(response: Response<ResponseBody>?) {
                    dataTrackerCallback?.onComplete(response)
                }
                override val nonce: String
                    get() = dataTrackerCallback?.nonce ?: ""

                val token: String
                    get() = dataTrackerCallback?.token ?: ""

                override fun onException(exception: java.lang.Exception?) {
                    dataTrackerCallback?.onException(exception)
                }

            }, uuid, result, type, debugFileName, debugFile)
        }
    }

    @SuppressLint("WrongConstant")
    fun getVersionInfo(): JSONObject {
        // Later puts from slc.json replace keys of the same name, so the asset can override any
        // field set above. A null load adds nothing.
        val data = JSONObject()
        data.put("os_version", Build.VERSION.SDK_INT)
        data.put("sdk_version", nativeGetSdkVersion())
        data.put("face_embed_version", nativeGetFaceEmbedModelVersion())
        data.put("X-IV-Auth", embedSignature)
        data.put("encoded_embed", encodedEmbed)
        val slcJson = Utils.loadJsonFromAsset(context, "slc.json") ?: JSONObject()
        val keys = slcJson.keys()
        while (keys.hasNext()) {
            val key = keys.next()
            val value = slcJson[key]
            data.put(key, value)
        }
        return data
    }

    fun onResult(result: Int, isSlc: Boolean = false) {
        // The embed stage is closed only when the run got past liveness. Liveness failures arrive
        // with isSlc true because the listener has already closed that stage.
        if (!isSlc) {
            val safeEmbed: FLOW = FLOW.safe_embed
            nativeMonitorFlowStartEnd(safeEmbed.id, result, true)
            nativeMonitorDuration(safeEmbed.name, System.currentTimeMillis() - subFlowStartTime)
        }
        val safeFlow: FLOW = FLOW.safe_flow
        // The whole flow is closed on every call, using the time elapsed since the first frame.
        nativeMonitorDuration(safeFlow.name, System.currentTimeMillis() - flowStartTime)
        nativeMonitorFlowStartEnd(safeFlow.id, result, isSlc)

        Log.d("SAFE", "embedSignature length: " + embedSignature.length)
        Log.d("SAFE", "encodedEmbed length: " + encodedEmbed.length)
        //debugFile:zip文件
        debugFile?.let { currentDebugFile ->
            if (currentDebugFile.exists()) {
                // On success, the zip is rebuilt from the old zip plus the landmarks, embedding
                // vector, execution times, encoded embed and the PNG, and debugFile then points to
                // the new zip. On failure, the original zip is uploaded unchanged.
                if (result == 0) {
                    val basePath: String = context.cacheDir.path + "/" + FilePath.SLC_DIR_NAME + "/"
                    //creates the zip data collection
                    val fileNames: MutableList<File> = mutableListOf()
                    // create file  5_point_landmark.txt
                    fileNames.add(Utils.writeFloatArrayToFile(basePath + FilePath.LANDMARK, image1.bboxPoints))
                    // create file  embedding_vector.txt
                    fileNames.add(Utils.writeFloatArrayToFile(basePath + FilePath.EMBEDDING_VECTOR, faceFeatureVector))
                    // create file  execution_time.txt
                    fileNames.add(Utils.writeFloatArrayToFile(basePath + FilePath.EXECUTION_TIME, executionTime))
                    fileNames.add(Utils.writeStringToFile(basePath + FilePath.ENCODED_EMBED, encodedEmbed))
                    fileNames.add(File(image1.pngPath))
                    //The new zip file will be generated
                    debugFile =
                        Utils.addFloatArraysToZip(context, fileNames, currentDebugFile.absolutePath)
                }
                // Uploads only when a debug zip exists, and only if setUpload has not turned
                // uploading off.
                uploadLog(Result.toString(result), isSlc)
            }
        }

        // The listener hears the code after monitoring and the upload have been started.
        mProcessListener?.onResult(result)
    }

    fun readFileToByteArray(filePath: String): ByteArray {
        val file = File(filePath)
        // Sizes the buffer from file.length() converted to Int and fills it with a single read
        // call.
        val fileBytes = ByteArray(file.length().toInt())

        file.inputStream().use { inputStream ->
            inputStream.read(fileBytes)
        }

        return fileBytes
    }

    /**
     * 帧处理
     *
     * @param frameData 一帧YUV图像
     */
    fun receiveFrames(
        frameData: ByteArray,
        frameWidth: Int,
        frameHeight: Int,
        frameRotation: Int,
        frameTime: Long
    ) {
        //库加载失败
        if (!mLoadModelSuccess) {
            // When the library failed to load there is no processor, so every frame gets -1.
            mProcessListener?.onResult(-1)
            return
        }
        if (!isProcessing) {
            // The first frame starts the run: the timers start, and safe_flow and safe_slc are
            // marked as started with -1.
            isProcessing = true
            mProcessListener?.onStart()
            flowStartTime = System.currentTimeMillis()
            subFlowStartTime = System.currentTimeMillis()
            nativeMonitorFlowStartEnd(FLOW.safe_flow.id, -1, false)
            nativeMonitorFlowStartEnd(FLOW.safe_slc.id, -1, false)
        }
        // Stored before forwarding, so an image-1 callback raised during the forward sees this
        // frame.
        this.frameBuffer = frameData
        this.frameWidth = frameWidth
        this.frameHeight = frameHeight
        this.frameRotation = frameRotation
        this.mLivenessCheckProcessor.receiveFrames(
            frameData,
            frameWidth,
            frameHeight,
            frameRotation,
            frameTime
        )
    }

    fun getEmbedImagePath(): String {
        // Returns the processor's own capture file, not the PNG sent to embedding.
        return image1.jpgPath
    }

    fun getZipFileName(): String {
        return debugFileName
    }

    fun getZipFilePath(): String {
        // After a successful onResult this is the rebuilt zip.
        return debugFile?.absolutePath ?: ""
    }

    fun setProcessListener(listener: ProcessListener) {
        mProcessListener = listener
    }

    fun setUpload(upload: Boolean) {
        isUploadLog = upload
    }

}
