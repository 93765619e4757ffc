/*
 * Throttles seeks for one player on the looper of the thread that created it. The first request
 * runs at once and opens an 80 ms window. Requests inside the window only overwrite the pending
 * target. When the window closes, the latest target runs as a new first request and opens another
 * window.
 */
package player2;

import android.os.Handler;
import android.os.Looper;

/**
 * Seek 防抖
 */
public class SeekDebouncer implements Runnable {

    public final BaseBusinessVideoPlayer<?> player;
    /**
     * Bound to the current thread's looper at construction.
     */
    public final Handler handler = new Handler(Looper.myLooper());

    /**
     * 是否处于节流窗口内。
     */
    public volatile boolean pending = false;

    /**
     * 待 seek 到的目标毫秒。
     */
    public volatile long pendingPosition = -1L;


    public SeekDebouncer(BaseBusinessVideoPlayer<?> player) {
        this.player = player;
    }

    public void cancel() {
        // Clears the window and target so a later request runs immediately.
        handler.removeCallbacks(this);
        pending = false;
        pendingPosition = -1L;
    }

    /**
     * 请求跳转到指定进度：
     * - 首次调用立即执行并打开节流窗口。
     * - 节流窗口内的多次调用仅缓存最新 position。
     */
    public void requestSeek(long position) {
        // Inside the window the newest value replaces the older one; for requests of 100, 200 and
        // 300 ms arriving within 80 ms, 100 runs at once, 300 after the window and 200 never.
        if (pending) {
            pendingPosition = position;
            return;
        }
        // 首次调用立即执行，并设置防抖状态
        handler.removeCallbacks(this);
        pending = true;
        // Cleared so the window's end does nothing unless another request arrives meanwhile.
        pendingPosition = -1L;
        player.seekInternal(position, true);
        handler.postDelayed(this, 80L);
    }

    /**
     * 内部 Runnable：在节流窗口结束时执行最后一次请求。
     */
    @Override
    public void run() {
        if (!pending) {
            return;
        }
        // The window is closed first, so the re-entrant requestSeek below takes its immediate
        // path.
        pending = false;
        if (pendingPosition >= 0) {
            // 延迟中最后一次请求
            requestSeek(pendingPosition);
        }
    }

}
