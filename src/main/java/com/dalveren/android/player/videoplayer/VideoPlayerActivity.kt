/*
 * Plays one video from a URI passed in the launch intent, using an ExoPlayer attached to the
 * layout's player view, and reports a result to the caller. onCreate injects the extras, inflates
 * the layout, wires the buttons, then builds and starts the player; if the layout resource is
 * missing it logs, hands off to a recovery helper and stops. onPause saves the position and
 * pauses, onResume resumes and seeks back, and onDestroy releases the player.
 */
package com.dalveren.android.player.videoplayer

import android.app.Activity
import android.content.res.Resources
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.databinding.DataBindingUtil
import app.aop.AopHelper
import app.ui.BaseActivity
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.dalveren.android.base.roboto.widget.RobotoButton
import com.dalveren.android.foody.kit.ui.StatusBarHelper
import logging.Logger2
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.analytics.AnalyticsListener
import com.alibaba.android.arouter.launcher.ARouter
import res.LayoutIds
import res.ViewIds
import xo.ActivityVideoPlayBinding

/**
 *  A basic video player
 */

@Route(path = VideoPlayerActivity.ROUTER_PATH)
open class VideoPlayerActivity : BaseActivity() {

    /**
     * A null or blank value makes initializePlayer log an error and create no player.
     */
    @Autowired(name = K_VIDEO_PREVIEW_URI)
    @JvmField
    var videoUri: String? = null

    /**
     * Stays false, hiding the confirm button, unless the extra is present.
     */
    @Autowired(name = K_SHOW_CONFIRM_BUTTON)
    @JvmField
    var showConfirmBtn: Boolean = false

    /**
     * Null until the first onPause, so the first onResume does not seek.
     */
    private var playbackPosition: Long? = null
    /**
     * Non-null only between the end of initializePlayer and releasePlayer, so the lifecycle
     * callbacks do nothing when no valid URI was given.
     */
    private var mPlayer: SimpleExoPlayer? = null
    /**
     * If inflation fails, onCreate returns before initView, so this is never read unassigned.
     */
    private lateinit var mBinding: ActivityVideoPlayBinding

    companion object {
        const val TAG = "VideoPlayerActivity"

        //route
        const val ROUTER_PATH = "/player/video_player"
        const val K_VIDEO_PREVIEW_URI = "K_VIDEO_PREVIEW_URI"
        const val K_SHOW_CONFIRM_BUTTON = "K_SHOW_CONFIRM_BUTTON"
    }

    private fun initView() {
        findViewById<RobotoButton>(ViewIds.overlayId).apply {
            visibility = if (showConfirmBtn) View.VISIBLE else View.GONE
            // Confirming returns RESULT_OK to the launching activity, whereas the back button
            // returns RESULT_CANCELED.
            setOnClickListener {
                setResult(Activity.RESULT_OK)
                finish()
            }
        }

        mBinding.backBtn.setOnClickListener {
            onBackBtnClick();
        }
    }

    private fun initializePlayer() {
        // Returning the logger call exits early and leaves mPlayer null.
        if (videoUri.isNullOrBlank()) return Logger2.error(TAG) { "video is not valid" }
        val mediaUri = Uri.parse(videoUri)

        Logger2.info(TAG) { "initialize player. videoUri=${videoUri}" }
        val exoBuilder = SimpleExoPlayer.Builder(this)

        // create and set player
        val safePlayer = exoBuilder.build()
        Logger2.info(TAG) { "initialized player" }
        mBinding.playerView.player = safePlayer

        // listening exoPlayer event
        safePlayer.addListener(object : Player.Listener {
            // Playback errors are only logged; nothing retries or closes the screen.
            override fun onPlayerError(error: com.google.android.exoplayer2.PlaybackException) {
                Logger2.error(TAG) { "onPlayerError. msg=${error.message}" }
            }
        })
        safePlayer.addAnalyticsListener(object : AnalyticsListener {
            override fun onLoadCompleted(
                eventTime: AnalyticsListener.EventTime,
                loadEventInfo: com.google.android.exoplayer2.source.LoadEventInfo,
                mediaLoadData: com.google.android.exoplayer2.source.MediaLoadData,
            ) {
                // Logging is skipped while mPlayer is null.
                mPlayer?.apply {
                    Logger2.info(TAG) {
                        "onLoadCompleted. uri=${loadEventInfo.uri}, " +
                                "loadDurationMs=${loadEventInfo.loadDurationMs}, bytesLoaded=${loadEventInfo.bytesLoaded}, " +
                                "dataType=${mediaLoadData.dataType}, mediaStartTimeMs=${mediaLoadData.mediaStartTimeMs}," +
                                " mediaEndTimeMs=${mediaLoadData.mediaEndTimeMs}"
                    }
                }
            }
        })

        // The media item must be set before prepare; play then starts as soon as enough is
        // buffered.
        safePlayer.setMediaItem(MediaItem.fromUri(mediaUri))
        safePlayer.prepare()
        safePlayer.play()
        mBinding.playerView.showController()
        // Assigned last, so mPlayer only ever refers to a fully configured player.
        mPlayer = safePlayer
    }

    private fun releasePlayer() {
        Logger2.info(TAG) { "release player" }
        mPlayer?.apply {
            release()
        }
        // Clearing the reference turns later onResume and onPause calls into no-ops.
        mPlayer = null
    }

    /**
     * Open so subclasses can change what the back button does.
     */
    open fun onBackBtnClick() {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before initView and initializePlayer, which read the injected fields.
        ARouter.getInstance().inject(this)

        StatusBarHelper.setStatusBarMode(this, StatusBarHelper.MODE.DARK);

        try {
            mBinding = DataBindingUtil.setContentView(this, LayoutIds.mainLayoutId)
        } catch (e: Resources.NotFoundException) {
            AopHelper.logException(e)
            AopHelper.recoverActivity(this)
            return
        }

        initView()
        initializePlayer()
    }

    public override fun onResume() {
        super.onResume()
        Logger2.info(TAG) { "onResume" }
        mPlayer?.apply {
            setPlayWhenReady(true)
            // Example: paused at 12,340 ms, the player seeks back to 12,340 ms and continues from
            // there.
            playbackPosition?.let {
                seekTo(it)
            }
        }
    }

    public override fun onPause() {
        super.onPause()
        Logger2.info(TAG) { "onPause" }
        mPlayer?.apply {
            // The position is captured before pausing so the next onResume can restore it.
            playbackPosition = currentPosition
            setPlayWhenReady(false)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        releasePlayer()
    }
}
