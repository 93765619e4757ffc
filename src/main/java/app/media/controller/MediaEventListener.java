/*
 * Callback interface for media tool events, covering prepare, record start, pause, resume, stop,
 * cancel, finish, reset, release and destroy, plus changes to region, music, index, segment and
 * mute. It also sets the tool delegate, effect and listeners. BaseMediaController implements it
 * and forwards most calls to MediaEvents.
 */
package app.media.controller;

import com.dalveren.sz.mediasdk.data.AdaptRegion;
import com.dalveren.sz.mediasdk.data.MusicInfo;

import app.videocreate.ToolDelegate;

import event.RecordFinishedEvent;
import event.ToolState;

import magic.MagicBehavior;

public interface MediaEventListener {

    void onRegionChanged(AdaptRegion AdaptRegion);
    void setListener(RecordFinishedEvent videoEditResultListener);
    void onPrepare();
    void onMuteChanged(boolean isMute);
    void onIndexChanged(int index);
    void onRecordStart();
    void onMessage(int mode, Object message);
    void setEffect(MagicBehavior effect);
    void onMusicChanged(MusicInfo musicInfo);
    void onPause();
    void setTrackListener( ToolState toolState);
    void onEventRaised(int eventName, Object data);
    void onResume();
    void onSegmentChanged(int index, boolean isForward);
    void onStop();
    void onCancel();
    void onFinish();
    void onRelease();
    void onReset();
    void setToolWrapper(ToolDelegate toolWrapper);
    void onDestroy();
}
