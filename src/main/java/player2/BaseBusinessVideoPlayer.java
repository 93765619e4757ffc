/*
 * Business-layer wrapper around a PlayerController that PlayerManager hands out by tag; every
 * forwarded call passes this player as the owner argument. initPlayer registers this player as the
 * controller's event and playback listener, pushes the subclass-created config and then lets the
 * current PlayMode load or restore content. A bound Lifecycle drives the state: onResume
 * initialises the controller when needed, runs queued ActionQueue tasks, then resumes or re-pauses
 * according to the manual-pause flag; onPause and onStop pause, and onDestroy releases the
 * controller and detaches the view. Events reach the VideoView, the extension listener and the
 * EventDispatcher through onPlayEvent, and seeks go either straight to the controller or through
 * the SeekDebouncer.
 */
package player2;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import logging.Logger2;
import media.MediaItem;
import playercallback.PlayerCallback;
import playerconfig.PlayerConfig;
import playercore.PlayerController;
import playercore.PlayerManager;
import playercore.VideoPlayer;
import video.player.event.ExtendedPlayEventListener;
import playerview.PlaybackListener;
import playerview.VideoView;
import playerview.VideoViewListenerImpl;
import playinfo.PlayInfo;

/**
 * BaseBusinessVideoPlayer：播放器业务层
 * 1、VideoView 与容器管理
 * VideoView 的绑定（setVideoView）与播放容器（setContainer）由本类统一管理。
 * ActionQueue 中的动作在 onResume 时由本类执行。
 * <p>
 * 2、生命周期管理
 * 根据生命周期暂停、恢复播放器，区分前后台与 Fragment 的隐藏、可见状态。
 * 页面退出（onDestroy）时，本类会释放 VideoView 和播放器资源。
 * <p>
 * 3、状态管理
 * 通过 setPlayState 同步状态到 VideoView 和扩展监听器。
 */
public abstract class BaseBusinessVideoPlayer<T extends PlayerConfig> implements VideoPlayer, PlaybackListener, LifecycleObserver {

    /**
     * Compared by PlayMode.fullscreenSwitch with the controller's active tag; getTag returns the
     * controller's tag rather than this field.
     */
    public String tag;

    public final Context context;
    /**
     * 播放器控制器
     */
    public final PlayerController controller;

    /**
     * Seek 防抖
     */
    public final SeekDebouncer progress = new SeekDebouncer(this);
    /**
     * 播放列表的配置
     */
    public T config = createConfig();
    /**
     * 事件监听器
     */
    public PlayerCallback callback;
    /**
     * 扩展监听器
     */
    public ExtendedPlayEventListener extension;

    /**
     * 上次的视频的播放进度
     */
    public long lastPosition = -1;
    /**
     * 播放状态
     */
    public int playState = 0;

    /**
     * 是否人工暂停了视频
     */
    public boolean handlePauseState = false;

    /**
     * fragment 隐藏状态
     */
    public boolean hidden = false;
    /**
     * fragment Visible状态
     */
    public boolean visible = true;
    /**
     * 视频播放的View
     */
    public VideoView videoView;
    /**
     * 视频播放的容器
     */
    public FrameLayout container;
    /**
     * 视频播放模式
     */
    public PlayMode mode = PlayMode.resumePlay;
    /**
     * 动作队列
     */
    public final ActionQueue actions = new ActionQueue(this);
    /**
     * 视频播放事件的监听的派发器
     */
    public final EventDispatcher<?> eventDispatcher = new EventDispatcher<>(this);

    /**
     * 是否已释放
     */
    public volatile AtomicBoolean released = new AtomicBoolean(false);


    public BaseBusinessVideoPlayer(@NonNull Context context, String tag) {
        // Field initialisers, including config = createConfig(), have already run before this
        // body, so a subclass's createConfig runs before that subclass's own fields are
        // initialised.
        this.context = context;
        this.controller = PlayerManager.obtain(context.getApplicationContext(), tag, this);
        Logger2.info("BaseBusinessVideoPlayer", "tag = " + tag);
    }


    /**
     * Throws when the fragment has no context, i.e. when it is not attached yet.
     */
    public BaseBusinessVideoPlayer(@NonNull Fragment fragment, String tag) {
        Context context = fragment.getContext();
        if (context == null) throw new RuntimeException("SSZBusinessVideoPlayer  context cannot be null!");
        this.context = context;
        this.controller = PlayerManager.obtain(this.context.getApplicationContext(), tag, this);
        // Seeds the visibility flags from the fragment; onResume returns early while hidden is
        // true or visible is false.
        this.visible = fragment.getUserVisibleHint();
        this.hidden = fragment.isHidden();
        Logger2.info("BaseBusinessVideoPlayer", "tag = " + tag);
    }

    /**
     * 绑定生命周期。
     *
     * @param lifecycle Fragment/Activity 的生命周期对象。
     */
    public void bindLifecycle(Lifecycle lifecycle) {
        // Required for the annotated lifecycle methods to fire; without it only manual calls such
        // as setResumed reach them.
        lifecycle.addObserver(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        dispatchLifecycle(Lifecycle.Event.ON_PAUSE);
        // The controller is told about the pause before any branch runs, including the release
        // branch.
        controller.onPause(this);
        // Branch order matters: a finishing Activity releases the player outright, a background
        // state only clears play-when-ready, and only the plain foreground pause records a
        // position.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            release();//退出时，视频就是不播放了
        } else if (isBackgroundState()) {
            // 切后台：暂停播放
            controller.setPlayWhenReady(this, false);
        } else {
            pauseIfPlaying();
            // lastPosition is set only here; it stays -1 until then, and PlayMode.resumeAtPosition
            // seeks back to it only when it is zero or more.
            lastPosition = controller.getCurrentPosition(this);
        }
    }

    /**
     * 生命周期统一派发到监听器。
     */
    public final void dispatchLifecycle(Lifecycle.Event event) {
        // The view hears the event before the PlayerCallback, which EventDispatcher reaches only
        // when a callback is set.
        if (videoView != null) videoView.onLifecycleEvent(event);
        eventDispatcher.b(event);
    }

    // ============================================================
    // === 生命周期 / 状态管理 | Lifecycle & State Management
    // ============================================================

    /**
     * 强制刷新播放内容：
     */
    public void refresh() {
        controller.refresh(this);
    }

    /**
     * 取消待执行的 seek，并重置播放器。
     */
    public void resetState() {
        // The pending debounced seek is cancelled first; otherwise its delayed run could call
        // seekInternal on the freshly reset player.
        progress.cancel();
        controller.reset(this);
    }

    /**
     * 工具方法：从父容器中移除视图。
     */
    public final void removeFromParent(View view) {
        // Does nothing for a null view or one whose parent is not a ViewGroup.
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /**
     * 释放播放器，视频播放后不再播放
     */
    public void release() {
        // Runs in this order: flag, view release, pause, then clearing both controller listeners
        // for this player before handing the controller to PlayerManager.recycle.
        released.set(true);
        if (videoView != null) {
            videoView.release();
        }
        controller.pause(this);
        controller.setEventListener(this, null);
        controller.setPlaybackListener(this, null);
        PlayerManager.recycle(this, controller);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        // When onPause already released the player for a finishing Activity, release runs a second
        // time here; setContainer(null) then detaches the view from its parent.
        dispatchLifecycle(Lifecycle.Event.ON_DESTROY);
        //页面结束时释放掉播放器
        release();
        //释放container的view
        setContainer(null);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {

        // The lifecycle event is dispatched even when the early return below skips everything
        // else.
        dispatchLifecycle(Lifecycle.Event.ON_RESUME);
        // While the fragment is hidden or not user-visible nothing resumes and queued actions keep
        // waiting.
        if (hidden || !visible) {
            return;
        }

        // Lazy initialisation, so initPlayer and the PlayMode run only when the controller reports
        // this player is not initialised.
        if (!controller.isInitialized(this)) {
            initPlayer();
        }

        controller.onResume(this);
        /**
         * 执行事件
         */
        actions.executeAll();

        // Runs after the queued actions, so a manual pause wins over them: a task that calls
        // resumeIfPaused is followed by pause() when the user had paused, which also re-sends the
        // pause-state event.
        if (handlePauseState) {
            pause();
        } else {
            resumeIfPaused();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStop() {
        //onStop 在 onPause 之后调用，再次暂停视频
        pauseIfPlaying();
    }


    // ============================================================
    // === 播放器初始化与配置管理 | Player Initialization & Config
    // ============================================================

    /**
     * 初始化播放器相关配置和状态
     */
    public void initPlayer() {
        // bind runs even when the subclass skips the rest of initialisation.
        controller.bind(this);
        if (shouldSkipInit()) {
            return;
        }

        // 取消上次seek
        progress.cancel();

        //设置事件监听器监听器
        controller.setPlaybackListener(this, this);
        controller.setEventListener(this, this);

        // Read before mode.cleanup resets the controller, so apply receives the active tag as it
        // was at this point.
        PlayInfo playInfo = getPlayInfo();

        //重置播放器相关配置
        mode.cleanup(this);

        //设置播放器的容器
        setContainer(this.container);
        //设置播放器配置信息
        controller.setConfig(this, this.config);

        //执行默认的动作
        mode.apply(this, playInfo);

    }

    /**
     * Subclass hook; returning true stops initPlayer right after bind, leaving listeners, config
     * and mode untouched.
     */
    public boolean shouldSkipInit() {
        return false;
    }
    // ============================================================
    // === Seek 管理 | Seek / Progress Control
    // ============================================================

    /**
     * 防抖地跳转进度。
     */
    @Override
    public final void seekTo(long seekTime) {
        // Public seeks always ask for the loading indicator.
        seekWhenReady(seekTime, true);
    }

    public final void seekWhenReady(long seekTime, boolean showLoading) {
        // SeekDebouncer calls seekInternal directly, so its own throttled seeks never come back
        // through this check.
        if (PlayerManager.canSeekDirectly(controller.getTag())) {
            seekInternal(seekTime, showLoading);
        } else {
            progress.requestSeek(seekTime);
        }
    }

    /**
     * 具体的 seek 实现（可被子类覆写定制行为）。
     *
     * @param seekTime    目标播放时间。
     * @param showLoading 是否显示加载指示。
     */
    public void seekInternal(long seekTime, boolean showLoading) {
        // Overridable final step for both the direct and the debounced path.
        controller.seekTo(this, seekTime, showLoading);
    }

    // ============================================================
    // === 播放列表管理 | Media Playlist Control
    // ============================================================

    /**
     * @return 播放器是否已准备好
     */
    public boolean isPrepared() {
        return controller.isPrepared(this);
    }

    /**
     * 动态更新播放列表：
     * - 合并新列表
     * - 同步底层播放器
     */
    public int setPlaylist(List<MediaItem> mediaItem) {

        // The config is updated and the player reset even for a null or empty list, so the method
        // returns -1 with nothing loaded and playback only starts for a non-empty list, returning
        // 0.
        applyPlaylist(mediaItem);

        resetState();

        if (mediaItem != null && mediaItem.size() != 0) {
            play();
            return 0;
        } else {
            return -1;
        }
    }

    /**
     * 动态更新单个主视频：
     * - 合并主列表
     * - 同步底层播放器
     */
    public int setMediaItem(MediaItem item) {
        // As with setPlaylist, the config is updated and the player reset before validation; a
        // null item or an empty URL returns -1 without playing.
        applyMediaItem(item);

        resetState();

        if ((item == null) || TextUtils.isEmpty(item.getUrl())) {
            return -1;
        }

        play();

        return 0;
    }

    /**
     * 播放接口：
     *
     * <p>准备并开始播放，同时清除人工暂停的标示。</p>
     */
    @Override
    public void play() {
        // Starting playback clears the manual-pause flag, so the next onResume resumes instead of
        // re-pausing.
        prepare();
        updateHandlePauseState(false);
    }

    /**
     * 暂停接口
     */
    @Override
    public void pause() {
        pauseIfPlaying();
        // The flag is set after pausing so onResume re-applies the pause after queued actions run.
        updateHandlePauseState(true);
    }

    /**
     * 停止当前播放。
     */
    @Override
    public void stop() {
        if (videoView != null) {
            // The view is notified before the controller is invoked with action code 11.
            videoView.onStop();
        }
        controller.invoke(this, 11);
    }

    // ============================================================
    // === View 与容器管理 | View & Container Management
    // ============================================================

    /**
     * 更新播放器是否人工暂停播放器的标示位置
     *
     * @param handlePauseState 是否人工暂停播放器的标示位置
     */
    public void updateHandlePauseState(boolean handlePauseState) {
        this.handlePauseState = handlePauseState;
        Bundle bundle = new Bundle();
        // The flag is broadcast through onPlayEvent; EventDispatcher has no case for this event
        // code, so only the view and extension listener see it.
        bundle.putBoolean("KEY_HANDLE_PAUSE_STATE", this.handlePauseState);
        onPlayEvent(3910, bundle);
    }

    /**
     * 调用播放器业务层的onResume/onPause生命周期
     *
     * @param state 判断是否调用播放器业务层的onResume生命周期
     */
    public void setResumed(boolean state) {
        // Drives the same paths as the lifecycle events, including the release branch of onPause.
        if (state) {
            onResume();
        } else {
            onPause();
        }
    }

    /**
     * 暂定正在播放的视频
     */
    public void pauseIfPlaying() {
        // The Boolean result decides the follow-up: null stops here, false also clears
        // play-when-ready, and true needs nothing more.
        Boolean isPlaying = controller.pause(this);
        if (isPlaying == null) {
            return;
        }

        if (!isPlaying) {
            controller.setPlayWhenReady(this, false);
        }
    }

    /**
     * 恢复已暂停的视频播放
     */
    public void resumeIfPaused() {
        // Mirror of pauseIfPlaying: null stops here, false also sets play-when-ready, true needs
        // nothing more.
        Boolean isPlaying = controller.resume(this);
        if (isPlaying == null) {
            return;
        }


        if (!isPlaying) {
            controller.setPlayWhenReady(this, true);
        }
    }

    /**
     * 设置扩展监听器（用于接收播放状态变化回调）。
     *
     * @param extension 扩展监听器。
     */
    public void setExtension(ExtendedPlayEventListener extension) {
        this.extension = extension;
    }

    /**
     * 设置事件监听器。
     *
     * @param callback 事件监听器。
     */
    public void setCallback(PlayerCallback callback) {
        this.callback = callback;
    }


    /**
     * 绑定或解绑播放器的容器。
     *
     * <p>解绑时传入 null，视图会从原容器中移除。</p>
     */
    public void setContainer(FrameLayout container) {
        // The controller is updated first; the view is then detached from any old parent and, when
        // both exist, added to the new container filling it, so null simply detaches.
        controller.setContainer(this, container);
        this.container = container;
        removeFromParent(videoView);
        if (this.container != null && videoView != null) {
            container.addView(videoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    // ============================================================
    // === 播放状态控制 | Playback State Control
    // ============================================================

    /**
     * 控制视频是否循环播放。
     */
    public void setLooping(boolean looping) {
        controller.setLooping(this, looping);
    }

    /**
     * 设置播放器内部的状态，同步到 VideoView 和扩展监听器。
     *
     * @param playState 播放状态。
     */
    @Override
    public void setPlayState(int playState) {
        // Stored so setVideoView can push the current state to a view attached later.
        this.playState = playState;
        if (videoView != null) {
            videoView.setPlayState(playState);
        }

        if (extension != null) {
            extension.onPlayStateChanged(playState);
        }
    }

    /**
     * 静音开关。
     */
    public void setMuted(boolean mute) {
        // Written to both the config and the controller, so the value survives the config push
        // that initPlayer performs on re-initialisation; setOption and setDisplayMode follow the
        // same pattern.
        config.setMuted(mute);
        controller.setMuted(this, mute);
    }

    /**
     * 设置播放器业务所需的配置项。
     *
     * @param config 播放器配置项。
     */
    public void setConfig(@NonNull T config) {
        // The controller gets the new config now, and initPlayer pushes this same object again.
        this.config = config;
        controller.setConfig(this, config);
    }

    /**
     * 动态设置播放器选项。
     *
     * @param key   键。
     * @param value 值。
     */
    public void setOption(String key, float value) {
        config.setOption(key, value);
        controller.setOption(this, key, value);
    }

    /**
     * 设置播放器渲染模式。
     *
     * @param mode 渲染模式
     */
    public void setDisplayMode(int mode) {
        config.setDisplayMode(mode);
        controller.setDisplayMode(this, mode);
    }

    public void prepare() {

        // Play-when-ready is set before prepare, so playback starts as soon as preparation
        // completes.
        controller.setPlayWhenReady(this, true);
        controller.prepare(this);
    }

    public void applyMediaItem(MediaItem mediaItem) {
        // Only the config changes here; setMediaItem follows with the reset and play.
        config.setMediaItem(mediaItem);
    }

    public void applyPlaylist(List<MediaItem> mediaItem) {
        config.setPlaylist(mediaItem);
    }

    /**
     * @return 当前播放的视频信息
     */
    public final PlayInfo getPlayInfo() {
        // A new object on each call, built from the controller's currently active tag.
        return new PlayInfo(controller.getActiveTag());
    }

    public int[] getVideoSize() {
        // PlayMode.fullscreenSwitch reads indices 0, 1 and 2 of this array as width, height and
        // rotation.
        return controller.getVideoSize(this);
    }

    /**
     * @return 上下文。
     */
    @Override
    public Context getContext() {
        return context;
    }

    public ActionQueue getActionQueue() {
        return this.actions;
    }


    /**
     * 创建该播放器的配置信息
     *
     * @return 返回该播放器的配置信息
     */
    public abstract T createConfig();

    /**
     * 设置自定义的播放视图。
     */
    public void setVideoView(VideoView view) {
        if (videoView != null) {
            // The old view is detached from its container before the new one is installed.
            removeFromParent(videoView);
        }
        videoView = view;
        if (videoView == null) {
            return;
        }
        videoView.setListener(new VideoViewListenerImpl(this));
        // The new view is given a listener and brought up to the last play state before it is
        // added to any container.
        videoView.setPlayState(playState);
        if (container != null) {
            container.addView(videoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    /**
     * @return 是否处于后台状态。
     */
    public boolean isBackgroundState() {
        // Read by onPause to choose between clearing play-when-ready and a full pause.
        return controller.isBackgroundState(this);
    }

    /**
     * @return 是否人工暂停了视频。
     */
    public boolean isHandlePauseState() {
        return handlePauseState;
    }

    /**
     * @return 当前播放列表。
     */
    public List<MediaItem> getPlaylist() {
        return config.getPlaylist();
    }


    /**
     * @return 当前播放位置，单位毫秒。
     */
    @Override
    public long getCurrentPosition() {
        // EventDispatcher reads this together with getBufferedPosition when it reports progress.
        return controller.getCurrentPosition(this);
    }

    public long getLastPosition() {
        // Returns -1 until onPause records a position in its foreground branch.
        return lastPosition;
    }

    /**
     * @return 播放视频的总时长，单位毫秒。
     */
    public long getDuration() {
        return controller.getDuration(this);
    }

    /**
     * @return 缓冲到达的位置。
     */
    public long getBufferedPosition() {
        return controller.getBufferedPosition(this);
    }


    @Override
    public void onPlayEvent(int event, Bundle bundle) {
        // Fans out in a fixed order: view, then extension, then EventDispatcher; the bundle may be
        // null, as with the resume event queued by PlayMode.fullscreenSwitch.
        if (videoView != null) {
            videoView.onPlayEvent(event, bundle);
        }

        if (extension != null) {
            extension.onPlayEvent(event, bundle);
        }

        eventDispatcher.a(event, bundle);
    }

    @Override
    public void updateProgress(long progressMillis) {
        // Stored in the config only; nothing here reads it back.
        config.setProgress(progressMillis);
    }

    /**
     * 返回视频的截图
     */
    @Override
    public Bitmap getSnapshot() {
        return controller.getSnapshot(this);
    }

    /**
     * 通用方法调用接口
     */
    public Object invoke(int action, Object... payload) {
        // Passes the action code and payload to the controller unchanged and returns its result.
        return controller.invoke(this, action, payload);
    }

    /**
     * 动态修改视频的宽高
     */
    public void setViewSize(int width, int height) {
        // Only updates the config; the controller is not told here.
        config.setViewSize(width, height);
    }

    public final String getTag() {
        // The controller's tag, which may differ from the public tag field.
        return controller.getTag();
    }

    /**
     * 播放器是否播放
     */
    @Override
    public boolean isPlaying() {
        return controller.isPlaying(this);
    }

    /**
     * 播放模式。
     */
    public void setPlayMode(PlayMode mode) {
        // Null is ignored; the new mode takes effect on the next initPlayer.
        if (mode == null) return;
        this.mode = mode;
    }
}
