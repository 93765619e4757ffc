/*
 * Stand-in for CameraX's lifecycle binding (androidx.camera:camera-lifecycle, not served here). A camera is a
 * device this stand-in has none of: binding use cases fails as CameraX fails when no camera fits the
 * selector, and the screen takes its "no camera" path.
 */
package androidx.camera.lifecycle

import android.content.Context
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.UseCase
import androidx.lifecycle.LifecycleOwner
import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.ListenableFuture

class ProcessCameraProvider private constructor() {

    /** Nothing is ever bound here, so there is nothing to unbind. */
    fun unbindAll() {
    }

    fun bindToLifecycle(owner: LifecycleOwner, selector: CameraSelector, vararg useCases: UseCase): Camera {
        throw IllegalArgumentException(
            "No available camera can be found for lens facing ${selector.lensFacing} (${useCases.size} use cases, $owner)"
        )
    }

    companion object {
        private val instance = ProcessCameraProvider()

        @JvmStatic
        fun getInstance(context: Context): ListenableFuture<ProcessCameraProvider> = Futures.immediateFuture(instance)
    }
}
