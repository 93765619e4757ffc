/*
 * Contract that FrameCallbackManager invokes on each frame with the frame time in nanoseconds.
 */
package app.luban.frame

interface BaseFrameCallback {
    fun onFrame(frameTimeNanos: Long)
}
