/*
 * Builds two titled volume bars in code and forwards every progress change of either bar to
 * MusicPanelListener. Each change goes as a rate from 0 to 1, tagged with the panel's businessType
 * and whether the user moved the bar. The setters only change the views. A progress set from code
 * that changes a bar is forwarded too, with fromUser false.
 */
package panels

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import com.dalveren.foody.driver.th.R

/**
 * A volume panel of two bars (0-1): the top one for the video's original sound, the bottom one for the sound named
 * by its title (a stitched clip's for [businessType] 1, a duet's for 2). A disabled bar can't be moved.
 */
@SuppressLint("ViewConstructor")
class VolumePanelView(context: Context, private val businessType: Int, private val listener: MusicPanelListener) :
    LinearLayout(context) {
    private val topTitle = TextView(context).apply { setText(R.string.media_original_sound) }
    private val topBar = SeekBar(context).apply { max = MAX }
    private val bottomTitle = TextView(context)
    private val bottomBar = SeekBar(context).apply { max = MAX }

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER_VERTICAL
        // 16 dp of padding on each side, in pixels.
        val padding = (16 * resources.displayMetrics.density).toInt()
        setPadding(padding, padding, padding, padding)
        addView(topTitle)
        addView(topBar)
        addView(bottomTitle)
        addView(bottomBar)
        // Unlike MusicPanelView, changes made from code are passed on here, not dropped.
        topBar.setOnSeekBarChangeListener(changeListener { rate, fromUser ->
            listener.onTopSeekBarProgressChanged(businessType, rate, fromUser)
        })
        bottomBar.setOnSeekBarChangeListener(changeListener { rate, fromUser ->
            listener.onBottomSeekBarProgressChanged(businessType, rate, fromUser)
        })
    }

    /**
     * The bottom bar's title stays empty until this is called.
     */
    fun setBottomSeekBarTitle(title: String) {
        bottomTitle.text = title
    }

    fun setTopSeekBarState(enabled: Boolean) {
        topBar.isEnabled = enabled
    }

    fun setBottomSeekBarState(enabled: Boolean) {
        bottomBar.isEnabled = enabled
    }

    fun setTopSeekBarProgress(rate: Float) {
        // The bar truncates and clamps to 0-100: a rate of 0.997 shows 99.
        topBar.progress = (rate * MAX).toInt()
    }

    fun setBottomSeekBarProgress(rate: Float) {
        bottomBar.progress = (rate * MAX).toInt()
    }

    private fun changeListener(onChange: (Float, Boolean) -> Unit) = object : SeekBar.OnSeekBarChangeListener {
        // Progress 35 becomes a rate of 0.35.
        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) =
            onChange(progress.toFloat() / MAX, fromUser)

        override fun onStartTrackingTouch(seekBar: SeekBar) = Unit

        override fun onStopTrackingTouch(seekBar: SeekBar) = Unit
    }

    private companion object {
        /**
         * Bar resolution: one step is 1% of the volume.
         */
        const val MAX = 100
    }
}
