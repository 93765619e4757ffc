package video.voiceover

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.media.MediaRecorder
import android.os.Handler
import android.os.Looper
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.dalveren.sz.mediasdk.data.SSZMediaVoiceoverData
import logging.Logger2
import java.io.File

/**
 * Records voice-over clips from the microphone into files beside the video's other recordings (AAC in MPEG-4), each
 * placed on the video from the position recording started at to the one it stopped at, and reports the microphone
 * level (0..100) while it records.
 */
class VoiceOverRecorder(private val activity: Activity) {
    private val handler = Handler(Looper.getMainLooper())
    private var outputDir: File? = null
    private var recorder: MediaRecorder? = null
    private var file: File? = null
    private var startProgress = 0L
    private var levelListener: ((Int) -> Unit)? = null

    private val levelTick = object : Runnable {
        override fun run() {
            val r = recorder ?: return
            levelListener?.invoke(r.maxAmplitude * 100 / 32767)
            handler.postDelayed(this, 100)
        }
    }

    /** Sets the folder for the clips of the video at [mainPath]; asks for the microphone when it is not granted. */
    fun prepare(mainPath: String) {
        outputDir = File(activity.cacheDir, "voiceover/" + File(mainPath).nameWithoutExtension).apply { mkdirs() }
        if (!hasMicrophone()) {
            ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.RECORD_AUDIO), REQUEST_CODE)
        }
    }

    fun setLevelListener(listener: (Int) -> Unit) {
        levelListener = listener
    }

    private fun hasMicrophone() =
        ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED

    fun isReadyToRecord(): Boolean = outputDir != null && recorder == null && hasMicrophone()

    fun isRecording(): Boolean = recorder != null

    /** Starts a clip at [progress] (ms of the video); false when not ready or the microphone fails. */
    fun startRecord(progress: Long): Boolean {
        if (!isReadyToRecord()) return false
        val out = File(outputDir, "voiceover_${System.currentTimeMillis()}.m4a")
        @Suppress("DEPRECATION")
        val r = MediaRecorder()
        try {
            r.setAudioSource(MediaRecorder.AudioSource.MIC)
            r.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
            r.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
            r.setOutputFile(out.path)
            r.prepare()
            r.start()
        } catch (e: Exception) {
            Logger2.warn(TAG, "startRecord failed: $e")
            r.release()
            out.delete()
            return false
        }
        recorder = r
        file = out
        startProgress = progress
        handler.post(levelTick)
        return true
    }

    /** Ends the clip at [progress]; null when nothing was recorded or it has no length. */
    fun stopRecord(progress: Long): SSZMediaVoiceoverData? {
        val r = recorder ?: return null
        val out = file ?: return null
        recorder = null
        file = null
        handler.removeCallbacks(levelTick)
        val stopped = try {
            r.stop()
            true
        } catch (e: RuntimeException) {
            Logger2.warn(TAG, "stopRecord failed: $e")
            false
        } finally {
            r.release()
        }
        if (!stopped || progress <= startProgress) {
            out.delete()
            return null
        }
        return SSZMediaVoiceoverData(out.path).apply {
            setRange(startProgress, progress)
            setTrim(0L, progress - startProgress)
        }
    }

    fun destroy() {
        stopRecord(startProgress)
        levelListener = null
        handler.removeCallbacksAndMessages(null)
    }

    private companion object {
        const val TAG = "VoiceOverRecorder"
        const val REQUEST_CODE = 109
    }
}
