/*
 * A debug screen, reached through the "/driver/debug/push" route, that shows push diagnostics as
 * styled text and lets a tester edit a WSS configuration made of peak-hour rows, non-peak ping
 * settings and a greyscale percentage. onCreate inflates the binding, wires the clipboard switch,
 * renders PushDebugInfoSource.info() and then calls initWssConfigTest. That method loads the
 * stored JSON into the views, applies the stored enabled state and only then attaches listeners.
 * Pressing Apply reads the views back into a WssConfig, stores it as JSON in the same preference
 * group and refreshes the dashboard, so the views are the working copy between saves.
 */
package com.dalveren.foody.driver.test

import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.widget.EditText
import android.widget.ImageButton
import android.widget.SeekBar
import androidx.core.view.children
import app.ui.BaseActivity
import com.alibaba.android.arouter.facade.annotation.Route
import com.dalveren.apm.base.gson.GsonProvider
import com.dalveren.apm.base.gson.safelyFromJson
import com.dalveren.apm.base.gson.toJson
import com.dalveren.apm.base.gson.toPrintJson
import com.dalveren.foody.driver.th.R
import com.dalveren.foody.push.core.NonPeakSettings
import com.dalveren.foody.push.core.PeakHourConfig
import com.dalveren.foody.push.core.PingSettings
import com.dalveren.foody.push.core.WssConfig
import app.ui.binding.PushInfoBinding
import app.foreground.AppContextHolder
import com.google.gson.reflect.TypeToken
import incomecalc.IncomeCalculator
import logging.Logger2 as Logger
import preferences.BooleanPreference
import preferences.StringPreference
import pushdebug.PushDebugInfoSource

@Route(path = "/driver/debug/push")
class DriverPushInfoActivity : BaseActivity() {

    companion object {
        private const val TAG = "DriverPushInfoActivity"
        const val SP_PUSH_DEBUG_CONFIG = "SP_PUSH_DEBUG_CONFIG"
        const val K_COPY_PUSH_TO_CLIP = "K_COPY_PUSH_TO_CLIP"
        const val K_WSS_DEBUG_CONFIG = "K_WSS_DEBUG_CONFIG"
        const val K_WSS_DEBUG_ENABLED = "key_wss_debug_enabled"
    }

    /**
     * Stored flag for copying push payloads to the clipboard, kept under K_COPY_PUSH_TO_CLIP in
     * the SP_PUSH_DEBUG_CONFIG group.
     */
    private var autoClipToClipboard: Boolean by BooleanPreference(SP_PUSH_DEBUG_CONFIG, K_COPY_PUSH_TO_CLIP, false)
    private lateinit var binding: PushInfoBinding

    /**
     * 是否开启 WSS 调试
     */
    private var isWssDebugEnabled: Boolean by BooleanPreference(SP_PUSH_DEBUG_CONFIG, K_WSS_DEBUG_ENABLED, false)

    /**
     * 访问/写入 wss debug 配置
     */
    private var wssDebugConfig: String by StringPreference(SP_PUSH_DEBUG_CONFIG, K_WSS_DEBUG_CONFIG, "")
    /**
     * Set only by initConfig from the stored JSON; buildConfig reads the views directly and never
     * consults this field.
     */
    private var wssConfig: WssConfig? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super<BaseActivity>.onCreate(savedInstanceState)
        binding = PushInfoBinding.inflate(layoutInflater)
        setContentView(binding.root)

        title = "Push Info"

        binding.pushClipboardSwitch.apply {
            // The switch shows checked only when AppContextHolder reports debug and the stored
            // flag is true. It is set before the listener is attached, so this initial assignment
            // does not write the preference back.
            isChecked = AppContextHolder.isDebug() && autoClipToClipboard
            setOnCheckedChangeListener { _, isChecked ->
                autoClipToClipboard = isChecked
            }
        }

        print(PushDebugInfoSource.info())

        initWssConfigTest()
    }

    private fun print(map: Map<String, String>) {
        val infoText = SpannableStringBuilder()
        map.forEach { (key, value) ->
            val startIndex = infoText.length

            // Each entry becomes "key : value" followed by two line breaks, and the spans below
            // cover the key only. For example, with startIndex 0 and key "uid", both spans cover
            // 0..3.
            infoText.append(key).append(" : ").append(value).appendLine().appendLine()

            // Set style for the key part
            infoText.setSpan(
                ForegroundColorSpan(resources.getColor(R.color.brand)),
                startIndex, // Start index of the key
                startIndex + key.length, // End index of the key
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE // Flags for the span
            )
            infoText.setSpan(
                StyleSpan(Typeface.BOLD_ITALIC),
                startIndex, // Start index of the key
                startIndex + key.length, // End index of the key
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE // Flags for the span
            )
        }
        binding.pushInfoText.setText(infoText)
    }

    private fun initWssConfigTest() {
        initConfig()
        // The order matters: initConfig must first add the stored peak-hour rows so that
        // setViewsEnabled can reach them through updatePeakHoursEnableState, and listeners come
        // last so that restoring the switch state does not trigger them.
        setViewsEnabled(isWssDebugEnabled)
        setupListeners()
    }

    private fun initConfig() {
        // 从SP初始化WSS调试开关
        binding.wssDebugSwitch.isChecked = isWssDebugEnabled

        // 从SP初始化配置
        wssConfig = GsonProvider.def().safelyFromJson<WssConfig>(
            wssDebugConfig,
            object : TypeToken<WssConfig>() {}.type
        ) ?: WssConfig()
        // The elvis fallback makes wssConfig non-null here, so this block always runs. When
        // parsing yields null, it runs with a default WssConfig().
        wssConfig?.let { config ->
            binding.greyscaleSeekBar.progress = config.greyscale
            binding.greyscaleValueText.text = "${binding.greyscaleSeekBar.progress}%"
            updateConfigDashboard(config)

            // 初始化高峰时段配置
            config.peakHours?.forEach { addPeakHourView(it) }

            // 初始化非高峰时段配置
            binding.nonPeakSettings.etMaxFailure.setText(
                (config.nonPeakSettings?.pingSettings?.maxFailureCount ?: 1).toString()
            )
            binding.nonPeakSettings.etInterval.setText(
                (config.nonPeakSettings?.pingSettings?.pingIntervalSec ?: 55).toString()
            )
        }
    }

    private fun setupListeners() {
        // WSS调试开关监听
        binding.wssDebugSwitch.setOnCheckedChangeListener { _, isChecked ->
            isWssDebugEnabled = isChecked
            setViewsEnabled(isChecked)
            if (!isChecked) {
                Logger.info(TAG) { "WSS调试功能已关闭" }
            }
        }

        // 灰度值调节监听
        binding.greyscaleSeekBar.setOnSeekBarChangeListener(GreyscaleSeekListener(binding))
        binding.addPeakHourButton.setOnClickListener {
            addPeakHourView()
        }
        // Apply builds the config from the views, stores it as JSON and refreshes the dashboard.
        // Any exception is logged and also appended to the on-screen log instead of propagating.
        binding.applyButton.setOnClickListener {
            try {
                val config = buildConfig()
                wssDebugConfig = config.toJson()
                updateConfigDashboard(config)
                Logger.info(TAG) { "配置已保存" }
            } catch (e: Exception) {
                Logger.error(TAG) { "保存失败: ${e.message}" }
                binding.logViewText.append("\n[ERROR] 保存失败: ${e.message}")
            }
        }

    }

    /**
     * 设置控件启用状态
     */
    private fun setViewsEnabled(enabled: Boolean) {
        // Disabling a ViewGroup does not disable its children, so the non-peak root and its two
        // fields are listed separately. Dynamic peak-hour rows are handled by
        // updatePeakHoursEnableState.
        listOf(
            binding.greyscaleSeekBar,
            binding.addPeakHourButton,
            binding.nonPeakSettings.root,
            binding.nonPeakSettings.etMaxFailure,
            binding.nonPeakSettings.etInterval,
            binding.applyButton
        ).forEach { it.isEnabled = enabled }
        updatePeakHoursEnableState(enabled)
    }

    /**
     * 更新配置仪表盘
     */
    private fun updateConfigDashboard(config: WssConfig) {
        binding.configDashboardText.text = config.toPrintJson()
        // Each call appends a timestamped line, including the one made at startup from initConfig.
        binding.logViewText.append("\n[${IncomeCalculator.formatTime(System.currentTimeMillis())}] 配置已更新")
    }

    /**
     * 构建当前配置
     */
    private fun buildConfig(): WssConfig {
        val greyscale = binding.greyscaleSeekBar.progress
        val peakHours = collectPeakHours()
        // Text that does not parse as an Int falls back to a default: "abc" in the interval field
        // gives toIntOrNull() null, which becomes 55, and the same rule gives 1 for the failure
        // count.
        val nonPeak = PingSettings(
            maxFailureCount = binding.nonPeakSettings.etMaxFailure.text.toString().toIntOrNull() ?: 1,
            pingIntervalSec = binding.nonPeakSettings.etInterval.text.toString().toIntOrNull() ?: 55
        )
        return WssConfig(
            peakHours = peakHours,
            nonPeakSettings = NonPeakSettings(nonPeak),
            greyscale = greyscale
        )
    }

    /**
     * Container children are read in order, one PeakHourConfig per row, using the row ids set up
     * in addPeakHourView. Unparsable peak numbers become 1 failure and a 60-second interval, while
     * a fresh empty row shows 3 and 60.
     */
    private fun collectPeakHours() = binding.peakHoursContainer.children.mapNotNull { peakView ->
        PeakHourConfig(
            start = peakView.findViewById<EditText>(R.id.etStart).text.toString(),
            end = peakView.findViewById<EditText>(R.id.etEnd).text.toString(),
            pingSettings = PingSettings(
                peakView.findViewById<EditText>(R.id.etMaxFailure).text.toString().toIntOrNull() ?: 1,
                peakView.findViewById<EditText>(R.id.etInterval).text.toString().toIntOrNull() ?: 60
            )
        )
    }.toList()

    private fun addPeakHourView(config: PeakHourConfig? = null) {
        // With no config, a row starts as 09:00–18:00 with 3 failures and a 60-second interval.
        // Inside apply, `this` is the inflated row, so the delete button removes exactly that row
        // from the container.
        val view = layoutInflater.inflate(R.layout.item_peak_hour, null).apply {
            findViewById<EditText>(R.id.etStart).setText(config?.start ?: "09:00")
            findViewById<EditText>(R.id.etEnd).setText(config?.end ?: "18:00")
            findViewById<EditText>(R.id.etMaxFailure).setText(
                config?.pingSettings?.maxFailureCount?.toString() ?: "3"
            )
            findViewById<EditText>(R.id.etInterval).setText(
                config?.pingSettings?.pingIntervalSec?.toString() ?: "60"
            )
            findViewById<ImageButton>(R.id.btnDelete).setOnClickListener {
                binding.peakHoursContainer.removeView(this)
            }
        }
        binding.peakHoursContainer.addView(view)
    }

    private fun updatePeakHoursEnableState(enabled: Boolean) {
        // Walks the rows by index and toggles each of the row's five controls, because disabling
        // the container alone would not reach them.
        for (i in 0 until binding.peakHoursContainer.childCount) {
            val view = binding.peakHoursContainer.getChildAt(i)
            view.findViewById<EditText>(R.id.etStart).isEnabled = enabled
            view.findViewById<EditText>(R.id.etEnd).isEnabled = enabled
            view.findViewById<EditText>(R.id.etMaxFailure).isEnabled = enabled
            view.findViewById<EditText>(R.id.etInterval).isEnabled = enabled
            view.findViewById<ImageButton>(R.id.btnDelete).isEnabled = enabled
        }
    }

    /**
     * A nested class given the binding explicitly, since it does not hold the activity. It only
     * mirrors progress into the percentage label; the saved greyscale value is read from the seek
     * bar in buildConfig.
     */
    class GreyscaleSeekListener(private val binding: PushInfoBinding) : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
            binding.greyscaleValueText.text = "$progress%"
        }

        override fun onStartTrackingTouch(seekBar: SeekBar?) {}
        override fun onStopTrackingTouch(seekBar: SeekBar?) {}
    }
}
