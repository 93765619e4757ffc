/*
 * Abstract base controller that implements MediaEventListener by passing each callback, with
 * itself as listener, to the matching static MediaEvents method; setEffect and setToolWrapper
 * instead store their argument in public fields. The stored ToolDelegate drives getMediaType and
 * getMediaTypeId, and the stored MagicBehavior backs the effect getters. setActive picks an
 * overridable hook, and postTask hands work to TaskExecutor through RunnableWrapper.
 */
package app.media.controller;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalveren.sz.mediasdk.config.SSZMediaCameraConfig;
import com.dalveren.sz.mediasdk.data.AdaptRegion;
import com.dalveren.sz.mediasdk.data.MusicInfo;
import com.dalveren.sz.mediasdk.magic.SSZMediaMagicEffectEntity;

import app.videocreate.ToolDelegate;

import event.RecordFinishedEvent;
import event.ToolState;

import magic.MagicBehavior;

import task.TaskExecutor;

import wrapper.RunnableWrapper;

public abstract class BaseMediaController implements MediaEventListener {

    /**
     * Null until setToolWrapper stores one; while null, getMediaType returns an empty string.
     */
    public ToolDelegate toolWrapper;
    public MagicBehavior effect = null;
    public DismissListener dismissListener;

    /**
     * true calls onActivate and false calls onDeactivate; no state records the last choice, so
     * repeated calls repeat the hook.
     */
    public void setActive(boolean active) {
        if (active) {
            onActivate();
        } else {
            onDeactivate();
        }
    }

    public void onActivate() {}

    public void onDeactivate() {}

    public void configureCamera(SSZMediaCameraConfig cameraConfig) {}

    /**
     * TaskExecutor.submit gets a lambda that returns wrap's null result; since wrap declares
     * throws Exception, the lambda's target type must allow checked exceptions.
     */
    public final void postTask(@NonNull Runnable task) {
        TaskExecutor.submit(() -> {
            return wrap(task);
        });
    }

    /**
     * Calls run on a new RunnableWrapper around the task, then returns null as the submitted
     * task's value.
     */
    public static Object wrap(Runnable task) throws Exception  {
        RunnableWrapper postTask = new RunnableWrapper(task);
        postTask.run();
        return null;
    }

    // Maps a media type name to its numeric id; 0 when unknown or no tool is attached.
    public int getMediaTypeId(String mediaType) {
        if (toolWrapper == null) return 0;

        // A null mediaType throws NullPointerException here, because a switch on String calls
        // hashCode; for example "template" gives 4, while "image", which getMediaType can return,
        // gives 0.
        switch (mediaType) {
            case "video": return 2;
            case "template": return 4;
            case "photo": return 1;
            default: return 0;
        }
    }


    public void setDismissListener(DismissListener listener) {
        dismissListener = listener;
    }

    @Nullable
    public SSZMediaMagicEffectEntity getMagicEffect() {
        MagicBehavior effect = getEffect();
        return effect == null ? null : effect.getEffectEntity();
    }

    @Nullable
    public MagicBehavior getEffect() {
        return effect;
    }

    /** The effect the camera has on now; null when none. */
    @Nullable
    public MagicBehavior getCurrentMagicBehavior() {
        return getEffect();
    }

    public String getMediaType() {
        if(toolWrapper == null) return "";
        // Any tool media type other than exactly "video", including null, reports as "image";
        // putting the constant first keeps a null type from throwing.
        return "video".equals(toolWrapper.getMediaType())? "video": "image";
    }

    @Override
    public void onMusicChanged(MusicInfo musicInfo) {
        MediaEvents.notifyMusicChanged(this, musicInfo);
    }

    @Override
    public void onIndexChanged(int index) {
        MediaEvents.notifyIndexChanged(this, index);
    }

    /**
     * An override that skips super.setEffect leaves the field, and so getEffect and
     * getMagicEffect, on the previous effect.
     */
    @CallSuper
    @Override
    public void setEffect(MagicBehavior effect) {
        this.effect = effect;
    }

    @Override
    public void onRegionChanged(AdaptRegion region) {
        MediaEvents.notifyRegionChanged(this, region);
    }

    @Override
    public void onRecordStart() {
        MediaEvents.notifyRecordStart(this);
    }

    @Override
    public void setListener(RecordFinishedEvent listener) {
        MediaEvents.notifyListenerSet(this, listener);
    }

    /**
     * Replacing or clearing the delegate changes what getMediaType and getMediaTypeId return from
     * then on.
     */
    @Override
    public void setToolWrapper(ToolDelegate toolWrapper) {
        this.toolWrapper = toolWrapper;
    }

    @Override
    public void onReset() {
        MediaEvents.notifyReset(this);
    }

    @Override
    public void onPrepare() {
        MediaEvents.notifyPrepare(this);
    }

    @Override
    public void setTrackListener(ToolState listener) {
        MediaEvents.notifyTrackListenerSet(this, listener);
    }

    @Override
    public void onSegmentChanged(int index, boolean isForward) {
        MediaEvents.notifySegmentChanged(this, index, isForward);
    }

    @Override
    public void onMessage(int mode, Object message) {
        MediaEvents.notifyMessage(this, mode, message);
    }

    @Override
    public void onDestroy() {
        MediaEvents.notifyDestroy(this);
    }

    @Override
    public void onEventRaised(int eventName, Object data) {
        MediaEvents.notifyEvent(this, eventName, data);
    }

    @Override
    public void onStop() {
        MediaEvents.notifyStopped(this);
    }

    @Override
    public void onCancel() {
        MediaEvents.notifyCancel(this);
    }

    @Override
    public void onPause() {
        MediaEvents.notifyPaused(this);
    }

    @Override
    public void onFinish() {
        MediaEvents.notifyFinish(this);
    }

    @Override
    public void onResume() {
        MediaEvents.notifyResume(this);
    }

    @Override
    public void onRelease() {
        MediaEvents.notifyRelease(this);
    }

    @Override
    public void onMuteChanged(boolean isMute) {
        MediaEvents.notifyMuteChanged(this, isMute);
    }

    public interface DismissListener {
        void onDismiss();
    }
}
