/*
 * Enables or disables three camera tool buttons according to the current effect's camera config,
 * and shows or hides the whole tool panel. setEffect feeds the effect's config into the three
 * update methods. Each update method finds its button through getToolView and either disables it
 * with a toast-on-tap handler or re-enables it and clears that handler. setTrackListener hides the
 * panel when the current effect calls for it, and onRecordStart makes it visible again; both act
 * on shared state read through currentMagicBehavior and toolWrapper.
 */
package app.videocreate

import android.view.View
import app.res.StringRes2
import app.media.controller.BaseMediaController
import com.dalveren.sz.mediasdk.magic.MagicEffectBuildInConfig
import com.dalveren.sz.mediasdk.ui.view.tool.SSZMediaToolPanel
import event.ToolState
import toolviews.ToolButton
import logging.Logger2
import com.dalveren.foody.driver.widgets.ToastUtil as ToastUtils
import app.resource.ResourceUtils
import magic.MagicBehavior
import magiceffect.MagicEffectUtils

class CameraToolIconStateComponent(
    private val toolPanel: SSZMediaToolPanel
) : BaseMediaController() {

    /**
     * These handlers only show the same "disabled by effect" toast. They are attached with
     * setDisableClickListener when a tool is turned off and detached by passing null when it is
     * turned back on.
     */
    companion object {
        private const val TAG = "CameraToolIconStateComponent"

        fun onTimerClick(view: View) {
            ToastUtils.show(view.context, ResourceUtils.getString(StringRes2.tool_disabled_by_effect))
        }

        fun onPauseClick(view: View) {
            ToastUtils.show(view.context, ResourceUtils.getString(StringRes2.tool_disabled_by_effect))
        }

        fun onSpeedClick(view: View) {
            ToastUtils.show(view.context, ResourceUtils.getString(StringRes2.tool_disabled_by_effect))
        }
    }

    /**
     * super runs before the buttons are recomputed. A null behavior, entity or config makes every
     * button state null, so all three buttons end up enabled.
     */
    override fun setEffect(magicBehavior: MagicBehavior?) {
        super.setEffect(magicBehavior)
        Logger2.d(TAG, buildString {
            append("onMagicUpdate, magic: ")
            append(magicBehavior?.entity?.let {
                "${it.uuid} - ${it.name}, config: ${it.magicConfig}"
            } ?: "null")
        })

        updateTimerButton(magicBehavior?.entity?.magicConfig)
        updatePauseButton(magicBehavior?.entity?.magicConfig)
        updateSpeedButton(magicBehavior?.entity?.magicConfig)
    }

    /**
     * The state argument is ignored; only the current effect decides. This method can only hide
     * the panel, and with no effect shouldHide is false, so visibility is left unchanged.
     */
    override fun setTrackListener(state: ToolState?) {
        val shouldHide = currentMagicBehavior?.entity?.let {
            MagicEffectUtils.shouldHideTool(it)
        } ?: false

        if (shouldHide) {
            toolPanel.visibility = View.INVISIBLE
        }
    }

    /**
     * Recording start always makes the panel visible, undoing any hide done by setTrackListener.
     */
    override fun onRecordStart() {
        toolPanel.visibility = View.VISIBLE
    }

    /**
     * Any state other than 2, including null, re-enables the button and drops the toast handler,
     * so switching to a plain effect restores the tool.
     */
    fun updateTimerButton(magicConfig: MagicEffectBuildInConfig?) {
        val state = magicConfig?.cameraConfig?.timerBtnState
        // State 2 means the effect disables the button; 4 is the timer tool
        if (state == 2) {
            getToolView(4)?.apply {
                isEnabled = false
                isSelected = false
                toolWrapper.disableTool(4)
                setDisableClickListener { v -> onTimerClick(v) }
            }
        } else {
            getToolView(4)?.apply {
                isEnabled = true
                setDisableClickListener(null)
            }
        }
    }

    /**
     * Unlike the timer and speed buttons, the pause button's selected state is not cleared when it
     * is disabled.
     */
    fun updatePauseButton(magicConfig: MagicEffectBuildInConfig?) {
        val state = magicConfig?.cameraConfig?.pauseBtnState
        // State 2 means the effect disables the button; 8 is the pause tool
        if (state == 2) {
            getToolView(8)?.apply {
                isEnabled = false
                toolWrapper.disableTool(8)
                setDisableClickListener { v -> onPauseClick(v) }
            }
        } else {
            getToolView(8)?.apply {
                isEnabled = true
                setDisableClickListener(null)
            }
        }
    }

    /**
     * Disabling speed also clears the wrapper's selected flag, so no speed choice stays active
     * while the tool is off.
     */
    fun updateSpeedButton(magicConfig: MagicEffectBuildInConfig?) {
        val state = magicConfig?.cameraConfig?.speedBtnState
        // State 2 means the effect disables the button; 5 is the speed tool
        if (state == 2) {
            getToolView(5)?.apply {
                isEnabled = false
                isSelected = false
                toolWrapper.setToolSelected(false)
                toolWrapper.disableTool(5)
                setDisableClickListener { v -> onSpeedClick(v) }
            }
        } else {
            getToolView(5)?.apply {
                isEnabled = true
                setDisableClickListener(null)
            }
        }
    }

    /**
     * Returns null when toolWrapper is null, and callers then skip the update. The media type id
     * comes from the wrapper's current mediaType, so the lookup matches the active capture mode.
     */
    fun getToolView(toolType: Int): ToolButton? {
        toolWrapper?.let { toolWrapper ->
            return toolWrapper.getToolButton(getMediaTypeId(toolWrapper.mediaType), toolType)
        }
        return null
    }
}
