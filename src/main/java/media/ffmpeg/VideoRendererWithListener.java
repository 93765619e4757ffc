/*
 * Extends ExoPlayer's MediaCodec video renderer so an optional RenderEventListener hears its
 * lifecycle and buffer events: reset, start, stop, disable, input format changes, queued input
 * buffers, rendered output buffers and processed output buffers. Most overridden hooks run the
 * stock renderer behavior and forward a matching call, skipping it when the listener field is
 * null. The listener is a public field, so it can be swapped or cleared between calls.
 */
package media.ffmpeg;

import android.content.Context;
import android.os.Handler;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.mediacodec.MediaCodecAdapter;
import com.google.android.exoplayer2.mediacodec.MediaCodecSelector;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.FormatHolder;

import com.google.android.exoplayer2.video.VideoRendererEventListener;
import com.google.android.exoplayer2.video.MediaCodecVideoRenderer;

import renderevents.RenderEventListener;

import com.google.android.exoplayer2.decoder.DecoderInputBuffer;
import com.google.android.exoplayer2.decoder.DecoderReuseEvaluation;

/**
 * 视频渲染器(带监听事件)
 */
public class VideoRendererWithListener extends MediaCodecVideoRenderer {

    /**
     * 事件监听器
     */
    public RenderEventListener listener;

    public VideoRendererWithListener(Context context, RenderEventListener listener, MediaCodecSelector mediaCodecSelector, long allowedJoiningTimeMs, @Nullable com.google.android.exoplayer2.drm.DrmSessionManager drmSessionManager, boolean enableDecoderFallback, boolean enableFrameDropping, @Nullable Handler eventHandler, @Nullable VideoRendererEventListener eventListener, int maxDroppedFramesToNotify) {
        super(context, mediaCodecSelector, allowedJoiningTimeMs, enableDecoderFallback, eventHandler, eventListener, maxDroppedFramesToNotify);
        // May be null; every forwarding hook checks it before calling.
        this.listener = listener;
    }

    /**
     * 接收消息事件
     */
    @Override
    public void handleMessage(int messageType, @Nullable Object message) throws ExoPlaybackException {
        // Adds no listener event; every message type reaches the superclass unchanged.
        super.handleMessage(messageType, message);
    }

    /**
     * 重置
     */
    @Override
    public void onReset() {
        // Each hook here calls the superclass before notifying the listener, except onInputFormatChanged.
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
    public DecoderReuseEvaluation onInputFormatChanged(FormatHolder formatHolder) throws ExoPlaybackException {
        // Read into a local once so the null check and the call use the same listener even if the
        // public field is reassigned meanwhile.
        RenderEventListener localListener = this.listener;
        if (localListener != null) {
            // Fires with the new format before the superclass evaluates decoder reuse, so the
            // listener sees it even if the superclass call throws.
            localListener.onInputFormatChanged(formatHolder.format);
        }
        return super.onInputFormatChanged(formatHolder);
    }

    /**
     * 输入buffer入队
     */
    @Override
    public void onQueueInputBuffer(DecoderInputBuffer buffer) throws ExoPlaybackException {
        super.onQueueInputBuffer(buffer);
        RenderEventListener localListener = this.listener;
        if (localListener != null) {
            // Runs after the superclass has handled the buffer; passes its data, its timestamp in
            // microseconds and its key-frame flag.
            localListener.onInputBufferQueued(buffer.data, buffer.timeUs, buffer.isKeyFrame());
        }
    }

    /**
     * 输出buffer
     */
    @Override
    public void renderOutputBuffer(MediaCodecAdapter codec, int index, long presentationTimeUs) {
        // onOutputBufferDropped is sent every time renderOutputBuffer is called, after the superclass call.
        super.renderOutputBuffer(codec, index, presentationTimeUs);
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
        // presentationTimeUs is forwarded unchanged, after the superclass call returns.
        RenderEventListener localListener = this.listener;
        if (localListener != null) {
            localListener.onOutputBufferProcessed(presentationTimeUs);
        }
    }
}
