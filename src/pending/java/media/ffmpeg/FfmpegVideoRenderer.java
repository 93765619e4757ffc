/*
 * Video renderer that decodes AVC and HEVC through FfmpegVideoDecoder and mirrors its events to an
 * optional RenderEventListener. createDecoder builds the decoder with the configured thread and
 * buffer counts and keeps it in a field that renderOutputBufferToSurface and setDecoderOutputMode
 * use afterwards; until then the first throws and the second does nothing. Handler messages 1 and
 * 10000 set the output surface or the output buffer renderer. Each lifecycle and buffer hook calls
 * the superclass first, then the listener if it is non-null.
 */
package media.ffmpeg;

import android.os.Handler;
import android.view.Surface;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.decoder.CryptoConfig;
import com.google.android.exoplayer2.drm.f_2;
import com.dalveren.sz.ffmpeg.FfmpegLibrary;
import com.dalveren.sz.mediaplayer.extension.SSZMediaSimpleDecoderVideoRenderer;
import com.dalveren.sz.mediaplayer.extension.SSZMediaVideoDecoderInputBuffer;
import com.dalveren.sz.mediaplayer.extension.SSZMediaVideoDecoderOutputBuffer;
import com.dalveren.sz.mediaplayer.extension.SSZMediaVideoDecoderOutputBufferRenderer;

import decoding.FfmpegDecoderException;

import o9.o_2;

import pb.q0_2;
import pb.t0_2;

import qb.a0_2;

import renderevents.RenderEventListener;

import s9.j;

public class FfmpegVideoRenderer extends SSZMediaSimpleDecoderVideoRenderer {
    private static final int DEFAULT_NUM_OF_INPUT_BUFFERS = 4;
    private static final int DEFAULT_NUM_OF_OUTPUT_BUFFERS = 4;
    /**
     * Computed once at class load from 1280 and 720, each passed with 64 through t0_2.l, times
     * 6144 / 2; used only as the fallback input buffer size in createDecoder.
     */
    public static final int DEFAULT_MAX_FRAME_SIZE =
            t0_2.l(1280, 64) * t0_2.l(720, 64) * 6144 / 2;
    /**
     * threadCount, inputBufferCount and outputBufferCount are fixed at construction and passed to
     * every decoder that createDecoder builds.
     */
    public final int threadCount;
    public final int inputBufferCount;
    public final int outputBufferCount;
    public RenderEventListener listener;
    /**
     * Null until createDecoder runs; replaced on each later call.
     */
    @Nullable
    public FfmpegVideoDecoder decoder;

    public FfmpegVideoRenderer(
            long allowedJoiningTimeMs,
            @Nullable Handler eventHandler,
            @Nullable a0_2 eventListener,
            int maxDroppedFramesToNotify,
            RenderEventListener listener) {
        // Uses the device's available processor count as decoder threads, with 4 input and 4
        // output buffers.
        this(
                allowedJoiningTimeMs,
                eventHandler,
                eventListener,
                maxDroppedFramesToNotify,
                Runtime.getRuntime().availableProcessors(),
                DEFAULT_NUM_OF_INPUT_BUFFERS,
                DEFAULT_NUM_OF_OUTPUT_BUFFERS, listener);
    }

    public FfmpegVideoRenderer(
            long allowedJoiningTimeMs,
            @Nullable Handler eventHandler,
            @Nullable a0_2 eventListener,
            int maxDroppedFramesToNotify,
            int threadCount,
            int numInputBuffers,
            int numOutputBuffers, RenderEventListener listener) {
        super(
                allowedJoiningTimeMs,
                eventHandler,
                eventListener,
                maxDroppedFramesToNotify,
                null,
                false);
        this.threadCount = threadCount;
        this.inputBufferCount = numInputBuffers;
        this.outputBufferCount = numOutputBuffers;
        this.listener = listener;
    }

    /**
     * @return 渲染器名称
     */
    @Override
    public String getName() {
        return "SSZMediaFfmpegVideoRender";
    }

    /**
     * 判断是否可以处理该视频格式, 这里支持视频H264/H265解码
     */
    @Override
    public int supportsFormatInternal(
            @Nullable f_2 drmSessionManager, Format format) {
        // Compares format.o case-insensitively with the two MIME strings; a matching type still
        // returns 0 when FfmpegLibrary.isAvailable() is false.
        if (("video/avc".equalsIgnoreCase(format.o) || "video/hevc".equalsIgnoreCase(format.o))
                && FfmpegLibrary.isAvailable()) {
            return 20;
        } else {
            return 0;
        }
    }

    /**
     * 创建解码器
     */
    @Override
    public j<
            SSZMediaVideoDecoderInputBuffer,
            SSZMediaVideoDecoderOutputBuffer,
            FfmpegDecoderException> createDecoder(Format format, @Nullable CryptoConfig cryptoConfig) throws FfmpegDecoderException {
        // q0_2.a and q0_2.c bracket decoder creation; if the decoder constructor throws, q0_2.c is
        // not reached.
        q0_2.a("createGav1Decoder");
        int initialInputBufferSize = format.p;
        // A value of -1 in format.p falls back to DEFAULT_MAX_FRAME_SIZE; any other value is used
        // as is.
        if (initialInputBufferSize == -1) {
            initialInputBufferSize = DEFAULT_MAX_FRAME_SIZE;
        }
        decoder =
                new FfmpegVideoDecoder(
                        inputBufferCount,
                        outputBufferCount,
                        initialInputBufferSize,
                        threadCount,
                        format);
        q0_2.c();
        return decoder;
    }

    @Override
    public void renderOutputBufferToSurface(SSZMediaVideoDecoderOutputBuffer outputBuffer, Surface surface) throws FfmpegDecoderException {
        // Called before createDecoder, this throws instead of rendering; if renderToSurface
        // throws, the buffer is not released here.
        if (decoder == null) {
            throw new FfmpegDecoderException(
                    "Failed to render output buffer to surface: decoder is not initialized.");
        }
        decoder.renderToSurface(outputBuffer, surface);
        outputBuffer.release();
    }

    /**
     * 1: 设置输出Surface, 10000: 设置输出buffer渲染器
     */
    @Override
    public void handleMessage(int messageType, @Nullable Object message) throws o_2 {
        // The message is cast without checks, so a payload of another type throws
        // ClassCastException; any other message type goes to the superclass.
        if (messageType == 1) {
            setOutputSurface((Surface) message);
        } else if (messageType == 10000) {
            setOutputBufferRenderer((SSZMediaVideoDecoderOutputBufferRenderer) message);
        } else {
            super.handleMessage(messageType, message);
        }
    }

    @Override
    public void setDecoderOutputMode(int outputMode) {
        // Before a decoder exists the mode is dropped, not stored for later.
        if (decoder != null) {
            decoder.setOutputMode(outputMode);
        }
    }

    @Override
    public void dropOutputBuffer(SSZMediaVideoDecoderOutputBuffer outputBuffer) {
        super.dropOutputBuffer(outputBuffer);
        if (listener != null) {
            listener.onOutputBufferDropped();
        }
    }

    @Override
    public void onQueueInputBuffer(SSZMediaVideoDecoderInputBuffer buffer) {
        super.onQueueInputBuffer(buffer);
        if (listener != null) {
            listener.onInputBufferQueued(buffer.data, buffer.timeUs, buffer.isKeyFrame());
        }
    }

    @Override
    public void onDisabled() {
        super.onDisabled();
        if (listener != null) {
            listener.onDisabled();
        }
    }

    @Override
    public void onInputFormatChanged(Format newFormat) throws o_2 {
        // Here the superclass runs first, so a format change that makes it throw never reaches the
        // listener.
        super.onInputFormatChanged(newFormat);
        if (listener != null) {
            listener.onInputFormatChanged(newFormat);
        }
    }

    @Override
    public void onProcessedOutputBuffer(long presentationTimeUs) {
        super.onProcessedOutputBuffer(presentationTimeUs);
        if (listener != null) {
            listener.onOutputBufferProcessed(presentationTimeUs);
        }
    }

    @Override
    public void onStarted() {
        super.onStarted();
        if (listener != null) {
            listener.onStarted();
        }
    }

    @Override
    public void onStopped() {
        super.onStopped();
        if (listener != null) {
            listener.onStopped();
        }
    }
}
