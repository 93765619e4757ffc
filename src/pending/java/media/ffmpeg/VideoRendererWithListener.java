package media.ffmpeg;

import android.content.Context;
import android.os.Handler;

import androidx.annotation.Nullable;

import ha.n_2;
import ha.t_2;

import o9.o_2;
import o9.u0_2;

import qb.a0_2;
import qb.f_2;

import renderevents.RenderEventListener;

import s9.g_2;
import s9.h_2;

/**
 * 视频渲染器(带监听事件)
 */
public class VideoRendererWithListener extends f_2 {

    /**
     * 事件监听器
     */
    public RenderEventListener listener;

    public VideoRendererWithListener(Context context, RenderEventListener listener, t_2 mediaCodecSelector, long allowedJoiningTimeMs, @Nullable com.google.android.exoplayer2.drm.f_2 drmSessionManager, boolean enableDecoderFallback, boolean enableFrameDropping, @Nullable Handler eventHandler, @Nullable a0_2 eventListener, int maxDroppedFramesToNotify) {
        // The listener is assigned only after super returns, so any hook fired during superclass
        // construction sees null and skips notifying.
        super(context, mediaCodecSelector, allowedJoiningTimeMs, eventHandler, eventListener, maxDroppedFramesToNotify);
        this.listener = listener;
    }

    /**
     * 接收消息事件
     */
    @Override
    public void handleMessage(int messageType, @Nullable Object message) throws o_2 {
        super.handleMessage(messageType, message);
    }

    /**
     * 重置
     */
    @Override
    public void onReset() {
        // Each hook here calls the superclass before notifying the listener, except b0.
        super.onReset();
        if (listener != null) {
            listener.onReset();
        }
    }

    /**
     * 开始渲染
     */
    @Override
    public void onStarted() {
        super.onStarted();
        if (listener != null) {
            listener.onStarted();
        }
    }

    /**
     * 结束渲染
     */
    @Override
    public void onStopped() {
        super.onStopped();
        if (listener != null) {
            listener.onStopped();
        }
    }

    /**
     * 输入格式变化
     */
    @Override
    public h_2 b0(u0_2 formatHolder) throws o_2 {
        // The field is read once into a local, so reassigning the public listener cannot null it
        // between the check and the call.
        RenderEventListener localListener = this.listener;
        if (localListener != null) {
            // Here the listener is notified before the superclass handles the format, unlike the
            // other hooks.
            localListener.onInputFormatChanged(formatHolder.b);
        }
        return super.b0(formatHolder);
    }

    /**
     * 输入buffer入队
     */
    @Override
    public void e0(g_2 buffer) throws o_2 {
        super.e0(buffer);
        RenderEventListener localListener = this.listener;
        if (localListener != null) {
            localListener.onInputBufferQueued(buffer.data, buffer.timeUs, buffer.isKeyFrame());
        }
    }

    /**
     * 输出buffer
     */
    @Override
    public void G0(n_2 codec, int index, long presentationTimeUs) {
        // onOutputBufferDropped is sent every time G0 is called, after the superclass call.
        super.G0(codec, index, presentationTimeUs);
        RenderEventListener localListener = this.listener;
        if (localListener != null) {
            localListener.onOutputBufferDropped();
        }
    }

    /**
     * 结束播放
     */
    @Override
    public void onDisabled() {
        super.onDisabled();
        RenderEventListener localListener = this.listener;
        if (localListener != null) {
            localListener.onDisabled();
        }
    }

    /**
     * 完成输出buffer
     */
    @Override
    public void onProcessedOutputBuffer(long presentationTimeUs) {
        super.onProcessedOutputBuffer(presentationTimeUs);
        RenderEventListener localListener = this.listener;
        if (localListener != null) {
            localListener.onOutputBufferProcessed(presentationTimeUs);
        }
    }
}
