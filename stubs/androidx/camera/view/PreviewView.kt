/*
 * Stand-in for CameraX's preview view (androidx.camera:camera-view, not served here): the view a camera
 * preview draws in. Its stream starts (STREAMING) once a bound camera asks it for a surface and the view is laid
 * out, and its picture is then a plain frame of the view's size; before that it is IDLE and has no picture.
 */
package androidx.camera.view

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.camera.core.Preview
import androidx.core.view.doOnLayout
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

class PreviewView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    enum class StreamState { IDLE, STREAMING }

    enum class ImplementationMode { PERFORMANCE, COMPATIBLE }

    private val streamState = MutableLiveData(StreamState.IDLE)

    val previewStreamState: LiveData<StreamState> get() = streamState

    var implementationMode: ImplementationMode = ImplementationMode.PERFORMANCE

    /** Hands a preview this view to draw in. */
    val surfaceProvider: Preview.SurfaceProvider = Preview.SurfaceProvider { doOnLayout { streamState.value = StreamState.STREAMING } }

    /** The frame shown now; null while nothing streams. */
    val bitmap: Bitmap?
        get() = if (streamState.value == StreamState.STREAMING) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        } else null
}
