/*
 * Builds the music panel's views in code and keeps them in step with the edit page: bind and
 * applyTrimResult push state in, while clicks, the checkbox and the bars report out to
 * MusicPanelListener. showMusic is the one place that sets the shown track and, with it, which
 * music controls are enabled. selectTab switches the two tab containers and reports the switch
 * only for a user's tab click. Values set from code don't reach the listener, since the bars
 * report only fromUser changes and the checkbox reports only when pressed.
 */
package panels

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import com.dalveren.foody.driver.th.R
import com.dalveren.sz.mediasdk.data.MusicInfo
import com.dalveren.sz.mediasdk.editpage.panel.music.SSZMusicPanelViewModel
import java.util.Locale

/**
 * The music panel of an edit page. Its music tab shows the chosen track (with where its kept part starts) and lets
 * the user cut or remove it; its volume tab sets whether the original sound is kept and the two volumes (0-1).
 */
@SuppressLint("ViewConstructor")
class MusicPanelView(
    context: Context,
    private val viewModel: SSZMusicPanelViewModel,
    private val listener: MusicPanelListener,
) : LinearLayout(context) {
    /**
     * The track shown; null when there is none, and then cut does nothing.
     */
    private var music: MusicInfo? = null
    /**
     * The tab on screen, 0 for music or 1 for volume; a click on the tab already shown is ignored.
     */
    private var tab = 0

    private val musicTabButton = tabButton(R.string.music_panel_tab_music, 0)
    private val volumeTabButton = tabButton(R.string.music_panel_tab_volume, 1)
    private val musicTitle = TextView(context)
    private val trimStart = TextView(context)
    private val cutButton = Button(context).apply { setText(R.string.music_panel_cut) }
    private val removeButton = Button(context).apply { setText(R.string.music_panel_remove) }
    private val musicTab = LinearLayout(context).apply { orientation = VERTICAL }
    private val keepOriginal = CheckBox(context).apply { setText(R.string.media_original_sound) }
    /**
     * Bars run from 0 to MAX, so progress 60 stands for a rate of 0.6.
     */
    private val originalBar = SeekBar(context).apply { max = MAX }
    private val musicBar = SeekBar(context).apply { max = MAX }
    private val volumeTab = LinearLayout(context).apply { orientation = VERTICAL }

    init {
        orientation = VERTICAL
        // 16 dp in pixels, e.g. 44 at a density of 2.75.
        val padding = (16 * resources.displayMetrics.density).toInt()
        setPadding(padding, padding, padding, padding)
        val header = LinearLayout(context).apply {
            addView(TextView(context).apply { setText(R.string.music_panel_title) }, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
            addView(Button(context).apply {
                setText(R.string.media_close)
                setOnClickListener { listener.onMusicPanelClose() }
            })
        }
        val tabs = LinearLayout(context).apply {
            addView(musicTabButton)
            addView(volumeTabButton)
        }
        musicTab.addView(musicTitle)
        musicTab.addView(trimStart)
        musicTab.addView(LinearLayout(context).apply {
            addView(cutButton)
            addView(removeButton)
        })
        volumeTab.addView(keepOriginal)
        volumeTab.addView(originalBar)
        volumeTab.addView(TextView(context).apply { setText(R.string.media_music_volume) })
        volumeTab.addView(musicBar)
        addView(header)
        addView(tabs)
        addView(musicTab)
        addView(volumeTab)

        cutButton.setOnClickListener { music?.let { listener.onMusicCutClick(it) } }
        removeButton.setOnClickListener {
            // The panel clears itself first, so the listener sees it already empty.
            showMusic(null, 0)
            listener.onMusicSelect(false, null)
        }
        keepOriginal.setOnCheckedChangeListener { button, checked ->
            originalBar.isEnabled = checked
            // Unchecking sends 0; checking sends the original bar's rate, e.g. progress 60 gives
            // 0.6. isPressed is true during a user's tap but not when bind sets the box.
            if (button.isPressed) listener.onMusicPanelVolumeChanged(true, if (checked) originalBar.progress.toFloat() / MAX else 0f, true)
        }
        originalBar.setOnSeekBarChangeListener(volumeListener(original = true))
        musicBar.setOnSeekBarChangeListener(volumeListener(original = false))
        // Opens on the music tab without telling the listener.
        selectTab(0, notify = false)
    }

    fun getViewModel(): SSZMusicPanelViewModel = viewModel

    /**
     * Shows [music] (none when null), whether the original sound is kept and the two volumes (0-1); [fromTrim] when
     * the panel comes back from the trim view, which keeps the tab it was on.
     */
    fun bind(music: MusicInfo?, keepOriginalSound: Boolean, originalRate: Float, musicRate: Float, fromTrim: Boolean) {
        showMusic(music, music?.trimAudioParams?.selectionStart ?: 0)
        keepOriginal.isChecked = keepOriginalSound
        originalBar.isEnabled = keepOriginalSound
        // The bar truncates and clamps: a rate of 0.555 shows 55, and 1.2 shows 100.
        originalBar.progress = (originalRate * MAX).toInt()
        musicBar.progress = (musicRate * MAX).toInt()
        // Otherwise the panel goes back to the music tab without telling the listener.
        if (!fromTrim) selectTab(0, notify = false)
    }

    /** The trim view closed on [info]: confirmed or cancelled, with its kept part starting at [trimStartMs]. */
    fun applyTrimResult(info: MusicInfo, confirmed: Boolean, canceled: Boolean, trimStartMs: Long) {
        // A cancel shows the start saved in the track's trim params, or 0 when there is none;
        // otherwise it shows the start the trim view returned, which is also the case when neither
        // flag is set.
        val start = if (canceled) info.trimAudioParams?.selectionStart ?: 0 else trimStartMs
        showMusic(info, start)
        // Only a confirmed trim switches back to the music tab.
        if (confirmed) selectTab(0, notify = false)
    }

    /** The trim view couldn't use [info] yet: it is opened again on it. */
    fun retryTrim(info: MusicInfo) {
        listener.onMusicCutClick(info)
    }

    /** The panel is leaving: it opens on its music tab next time. */
    fun release() {
        selectTab(0, notify = false)
    }

    private fun showMusic(music: MusicInfo?, startMs: Long) {
        this.music = music
        musicTitle.text = music?.title ?: context.getString(R.string.music_panel_no_music)
        trimStart.visibility = if (music == null) View.GONE else View.VISIBLE
        // The text is set even while hidden, so it is current whenever the line shows again.
        trimStart.text = context.getString(R.string.music_panel_trim_start, formatTime(startMs))
        cutButton.isEnabled = music != null
        removeButton.isEnabled = music != null
        // With no track, its volume bar can't be moved.
        musicBar.isEnabled = music != null
    }

    private fun selectTab(position: Int, notify: Boolean) {
        tab = position
        musicTab.visibility = if (position == 0) View.VISIBLE else View.GONE
        volumeTab.visibility = if (position == 1) View.VISIBLE else View.GONE
        musicTabButton.isSelected = position == 0
        volumeTabButton.isSelected = position == 1
        if (notify) listener.onTabPositionChanged(position)
    }

    private fun tabButton(text: Int, position: Int) = Button(context).apply {
        setText(text)
        setOnClickListener { if (tab != position) selectTab(position, notify = true) }
    }

    private fun volumeListener(original: Boolean) = object : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            // Moves made from code (fromUser false) are dropped here.
            if (fromUser) listener.onMusicPanelVolumeChanged(original, progress.toFloat() / MAX, true)
        }

        override fun onStartTrackingTouch(seekBar: SeekBar) = Unit

        override fun onStopTrackingTouch(seekBar: SeekBar) = Unit
    }

    private fun formatTime(ms: Long): String {
        val seconds = ms / 1000
        // Shows whole seconds as m:ss, e.g. 75,500 ms gives "1:15"; Locale.US keeps the digits
        // ASCII.
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60)
    }

    private companion object {
        const val MAX = 100
    }
}
