/*
 * Plays one course video with ExoPlayer and tracks the furthest position the viewer has reached,
 * so the time bar can cap dragging at that point. onCreate reads the CourseVideo from a JSON
 * intent extra. It then restores the saved furthest position from CourseVideoDao and picks a path
 * by network state: finish when offline, ask first on cellular, otherwise load at once. Loading
 * goes through CourseVideoViewModel, whose state LiveData creates the player on LoadedVideoState.
 * The time bar's StateProvider reads and raises mMaxDraggableProgress, which onDestroy writes back
 * to CourseVideoDao.
 */
package com.dalveren.foody.driver.player.academy

import android.content.res.Resources
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.widget.Toast
import androidx.activity.viewModels
import androidx.databinding.DataBindingUtil
import com.alibaba.android.arouter.facade.annotation.Route
import com.dalveren.android.foody.kit.ui.StatusBarHelper
import com.dalveren.apm.base.gson.GsonProvider
import com.dalveren.apm.base.gson.safelyFromJson
import com.dalveren.foody.driver.player.academy.view.RestrictedTimeBar
import com.dalveren.foody.driver.th.R
import com.dalveren.foody.driver.widgets.ToastUtil
import courseVideo.CourseVideoViewModel
import courseVideo.CourseVideoViewModel.VideoState
import app.foreground.AppContextHolder
import app.ui.BaseActivity
import binding.AcademyVideoPlayerBinding
import course.video.CourseVideo
import course.video.CourseVideoDao
import logging.Logger2 as Logger
import com.google.android.exoplayer2.SimpleExoPlayer
import network.NetworkUtil
import dialog.CellularDialog
import app.aop.AopHelper

/**
 * Academy 视频播放页面
 * */
@Route(path = "/driver/academy_video_player")
class AcademyVideoPlayerActivity : BaseActivity() {

    companion object {
        const val TAG = "AcademyVideoPlayerActivity"
        /**
         * Intent extra key whose value is a CourseVideo serialized as JSON.
         */
        const val K_VID_INFO = "K_VID_INFO"
    }

    /**
     * Furthest playback position in milliseconds; it is shared by the time bar provider, initView
     * and saveLastPlayPosition.
     */
    private val mViewModel : CourseVideoViewModel by viewModels()

    private lateinit var mBinding : AcademyVideoPlayerBinding
    private var mPlayer : SimpleExoPlayer? = null

    /**
     * 最大可拖动到的进度。
     * */
    var mMaxDraggableProgress : Long = 0
    /**
     * Position captured in onPause and sought back to in onResume; it stays null until the first
     * pause with a live player.
     */
    private var playbackPosition: Long? = null
    private var mVideoInfo : CourseVideo? = null
    private var mCellularDialog : CellularDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        com.alibaba.android.arouter.launcher.ARouter.getInstance().inject(this)

        StatusBarHelper.setStatusBarMode(this, StatusBarHelper.MODE.DARK)
        try {
            // If the layout resource cannot be found, the error is reported and the app restarted;
            // the return keeps the rest of onCreate from touching the uninitialized mBinding.
            mBinding = DataBindingUtil.setContentView(this , R.layout.academy_video_player)
        }catch (e : Resources.NotFoundException){
            AopHelper.reportError(e)
            AopHelper.restartApp(this)
            return
        }

        mBinding.viewModel = mViewModel
        mBinding.lifecycleOwner = this

        // When the extra is absent, mVideoInfo stays null, and initView then passes null to
        // loadVideo.
        intent.getStringExtra(K_VID_INFO)?.let {
            mVideoInfo = GsonProvider.def().safelyFromJson(it , object : com.google.gson.reflect.TypeToken<CourseVideo>(){}.type)
        }

        // initView can call loadVideo before the observer exists; LiveData still delivers the
        // latest state to an observer added later once the activity is started.
        initView()
        initObserver()
    }

    /**
     * 初始化观察者
     * 监听视频播放状态并解析
     * 初始化自定义 RestrictedTimeBar
     * */
    private fun initObserver() {

        // 监听
        mViewModel.getState().observe(this){

            if ( it is VideoState.EmptyVideoState){
                Logger.log(TAG) { "player state is init." }

            }else if ( it is VideoState.LoadedVideoState ){
                Logger.log(TAG) { "player state is ready." }
                // 初始播放器及视频播放
                initializePlayer(it.video)
            }
        }

        // 监听拖动进度
        mBinding.playerView.findViewById<RestrictedTimeBar>(R.id.exo_progress)
            ?.progressStateProvider = ( object : RestrictedTimeBar.StateProvider {

                // Read by the time bar to limit how far the viewer may drag.
                override val maxAllowedPosition: Long get() {
                    Logger.log(TAG) { "maxDraggableProgress=$mMaxDraggableProgress" }
                    return mMaxDraggableProgress
                }

                override fun onPositionChanged(positionMs : Long) {
                    Logger.log(TAG) { "onPlayProgressChanged. positionMs=$positionMs" }
                    // The value only grows: after reaching 30000 ms and seeking back to 10000 ms,
                    // it stays 30000.
                    if ( mMaxDraggableProgress < positionMs ){
                        mMaxDraggableProgress = positionMs
                    }
                }

                override fun isTouchLocked(): Boolean {
                    val isFreeDraggable = mVideoInfo?.fastForwardRestrict != true
                    Logger.log(TAG) { "isFreeDraggable=${isFreeDraggable}" }
                    return isFreeDraggable
                }

                // Called when a drag is refused; shows the fast-forward-restricted message.
                override fun onBlockedTouch() {
                    Logger.log(TAG) { "onDragForbidden." }
                    ToastUtil.showToast(
                        AppContextHolder.getAppContext(),
                        getString(R.string.fast_forward_restrict),
                        Toast.LENGTH_SHORT
                    )
                }
            } )
    }

    /**
     * 初始化view
     * */
    private fun initView() {
        mVideoInfo?.videoVid?.let {
            // Restores the furthest position saved in an earlier session, so a returning viewer
            // can drag up to it at once.
            mMaxDraggableProgress = CourseVideoDao.getLastPlayPosition(it)
        }

        mBinding.backButton.setOnClickListener { finish() }

        if (!NetworkUtil.isNetworkAvailable(AppContextHolder.getAppContext())){
            ToastUtil.showToast(
                AppContextHolder.getAppContext() ,
                getString(R.string.no_connection),
                Toast.LENGTH_SHORT
            )
            // Finishes without loading any video; onDestroy still saves the restored furthest
            // position.
            finish()

        }else if (!NetworkUtil.isWifiConnected(AppContextHolder.getAppContext())) {
            // On a non-Wi-Fi connection, loading waits for the viewer to confirm in the dialog.
            showCellularPlayDialog()
        }else {
            mViewModel.loadVideo(mVideoInfo)
        }
    }


    /**
     * 初始化播放器
     * */
    private fun initializePlayer(video: CourseVideo) {
        // The parsed URI is only logged; createPlayer receives the whole CourseVideo.
        val videoUri = Uri.parse(video.videoLink)
        Logger.log(TAG) { "initialize player. videoUri=$videoUri" }
        mPlayer = mViewModel.createPlayer( video , this )
        mBinding.playerView.player = mPlayer
        mBinding.playerView.showController()
    }


    /** Release the player. */
    private fun releasePlayer() {
        Logger.log(TAG) { "release player." }
        mPlayer?.release()
        // Clearing the reference makes the null checks in onPause and onResume skip a released
        // player.
        mPlayer = null
    }

    /**
     * 保存视频播放进度
     * */
    private fun saveLastPlayPosition(){
        mVideoInfo?.let {
            // Stores the furthest position reached rather than the current playback position.
            CourseVideoDao.savePosition( it.videoVid ,mMaxDraggableProgress )
        }
    }


    public override fun onPause() {
        super.onPause()
        Logger.log(TAG) { "pause player." }
        mPlayer?.let {
            // Remembers where playback stopped so onResume can seek back to it after playback
            // restarts.
            playbackPosition = it.currentPosition
            it.setPlayWhenReady(false)
        }
    }

    public override fun onResume() {
        super.onResume()
        Logger.log(TAG) { "resume player." }
        mPlayer?.let {
            it.setPlayWhenReady(true)
            playbackPosition?.let { position -> it.seekTo(position) }
        }
    }

    public override fun onDestroy() {
        super.onDestroy()
        // 退出保存播放进度
        saveLastPlayPosition()
        releasePlayer()
    }

    /**
     * 流量播放时提示继续播放 dialog
     * */
    private fun showCellularPlayDialog(){
        // The dialog is built once and reused on later calls.
        if (mCellularDialog == null) {
            mCellularDialog = CellularDialog.Builder.MessageBuilder()
                .setTitle(getString(R.string.cellular_play_dialog_title)).setGravity(Gravity.CENTER)
                .setContent(getString(R.string.cellular_play_dialog_content))
                .setPositiveButton(getString(R.string.btn_continue), { dialog, _ ->
                    mViewModel.loadVideo(mVideoInfo)
                })
                .setNegativeButton(getString(R.string.cancel), { dialog, _ -> finish() })
                .build(this)
        }

        mCellularDialog?.show()
    }

}
