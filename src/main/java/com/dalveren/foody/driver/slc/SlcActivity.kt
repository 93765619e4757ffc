/*
 * Runs the whole liveness check in one activity. onCreate builds the SAFE processor from a JSON
 * config, sends it camera frames and listens for its result. A zero result moves on to verify,
 * which posts the face embedding on the lifecycle scope. Each outcome shown here ends in
 * finishWith, whose finished flag stops the frame feed and lets only the first outcome set the
 * result.
 */
package com.dalveren.foody.driver.slc

import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.lifecycleScope
import app.config2.GlobalConfig
import app.login.LoginStateRegistry
import app.ui.BaseActivity
import binding.ActivitySlcBinding
import com.dalveren.foody.driver.account.AccountApi
import com.dalveren.foody.driver.slc.model.SlcTask
import com.dalveren.foody.driver.th.R
import com.dalveren.safe.ProcessListener
import com.dalveren.safe.SAFEProcessor
import com.google.gson.JsonObject
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * The selfie liveness check: camera frames go to the SAFE processor; once it passes, its face
 * embedding is verified with the driver API, which answers the comparison id the account pages
 * take. Returns K_SLC_RESULT 1 (passed, with VECTOR_COMPARE_ID) or 3 (failed).
 */
class SlcActivity : BaseActivity() {
    private lateinit var binding: ActivitySlcBinding
    private lateinit var processor: SAFEProcessor
    /**
     * Set only by finishWith. While it is true, frames no longer reach the processor and any later
     * finishWith call returns at once, for example a second onResult arriving after verify has
     * already finished.
     */
    private var finished = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_slc)
        // A missing task extra falls back to a default SlcTask, so verify still sends a
        // triggerType and an slcTaskId.
        val task = taskOf(intent) ?: SlcTask()
        processor = SAFEProcessor(config(), this)
        processor.setProcessListener(object : ProcessListener {
            override fun onStart() {
                // runOnUiThread moves the tip update and the result handling onto the main thread,
                // whatever thread the processor calls back on.
                runOnUiThread { binding.tvTip.setText(R.string.slc_tip_checking) }
            }

            override fun onStateChanged(state: Int) {}

            override fun onResult(result: Int) {
                // Only result 0 counts as a pass. Any other value, such as 2, finishes with
                // RESULT_FAILED and no comparison id.
                runOnUiThread { if (result == 0) verify(task) else finishWith(RESULT_FAILED, null) }
            }
        })
        binding.cameraView.setLifecycleOwner(this)
        binding.cameraView.addFrameProcessor { frame ->
            if (!finished) {
                processor.receiveFrames(frame.getData(), frame.size.width, frame.size.height, frame.rotationToUser, frame.time)
            }
        }
    }

    private fun verify(task: SlcTask) {
        lifecycleScope.launch {
            val body = JsonObject().apply {
                addProperty("trigger_type", task.triggerType)
                addProperty("slc_task_id", task.slcTaskId)
                // The embedding is read from the processor's version info with optString, so a
                // missing key does not throw.
                addProperty("encoded_embed", processor.getVersionInfo().optString("encoded_embed"))
            }
            // A null response or a missing vector_compare_id leaves compareId null. That yields
            // RESULT_FAILED (3); any id yields RESULT_PASSED (1).
            val compareId = AccountApi.post(PATH_VERIFY, body)?.get("vector_compare_id")?.asString
            finishWith(if (compareId != null) RESULT_PASSED else RESULT_FAILED, compareId)
        }
    }

    private fun finishWith(slcResult: Int, compareId: String?) {
        if (finished) return
        finished = true
        // The activity result code is RESULT_OK in every case. The outcome is carried in
        // EXTRA_RESULT, and EXTRA_COMPARE_ID is null on failure.
        setResult(RESULT_OK, Intent().putExtra(EXTRA_RESULT, slcResult).putExtra(EXTRA_COMPARE_ID, compareId))
        finish()
    }

    private fun config(): String = JSONObject().apply {
        put("region", GlobalConfig.country)
        put("userId", LoginStateRegistry.currentLoginData().userId)
        put("env", GlobalConfig.env)
    }.toString()

    /**
     * From API 33 the typed getParcelableExtra is used; older devices fall back to the untyped
     * call.
     */
    private fun taskOf(intent: Intent): SlcTask? =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) intent.getParcelableExtra(EXTRA_TASK, SlcTask::class.java)
        else @Suppress("DEPRECATION") intent.getParcelableExtra(EXTRA_TASK)

    companion object {
        const val EXTRA_TASK = "K_SLC_TASK"
        const val EXTRA_RESULT = "K_SLC_RESULT"
        const val EXTRA_COMPARE_ID = "VECTOR_COMPARE_ID"
        const val RESULT_PASSED = 1
        const val RESULT_FAILED = 3
        const val PATH_VERIFY = "api/driver/slc/verify"
    }
}
