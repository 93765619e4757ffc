/*
 * Stand-in for CameraX's lifecycle binding (androidx.camera:camera-lifecycle, not served here). A camera is a
 * device: the stand-in has one when the device declares a camera (system feature "android.hardware.camera.any"),
 * and binding then gives a camera whose torch does nothing and starts the preview's stream. Without one, binding
 * fails as CameraX fails when no camera fits the selector, and the screen takes its "no camera" path.
 */
package androidx.camera.lifecycle

import android.content.Context
import android.content.pm.PackageManager
import androidx.camera.core.Camera
import androidx.camera.core.CameraControl
import androidx.camera.core.CameraSelector
import androidx.camera.core.Preview
import androidx.camera.core.UseCase
import androidx.lifecycle.LifecycleOwner
import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.ListenableFuture

class ProcessCameraProvider private constructor(private val context: Context) {

    /** The stand-in's camera keeps nothing between bindings, so there is nothing to release. */
    fun unbindAll() {
    }

    fun bindToLifecycle(owner: LifecycleOwner, selector: CameraSelector, vararg useCases: UseCase): Camera {
        if (!context.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
            throw IllegalArgumentException(
                "No available camera can be found for lens facing ${selector.lensFacing} (${useCases.size} use cases, $owner)"
            )
        }
        useCases.filterIsInstance<Preview>().forEach { it.start() }
        return object : Camera {
            override val cameraControl = object : CameraControl {
                override fun enableTorch(torch: Boolean): ListenableFuture<Void?> = Futures.immediateFuture(null)
            }
        }
    }

    companion object {
        @JvmStatic
        fun getInstance(context: Context): ListenableFuture<ProcessCameraProvider> =
            Futures.immediateFuture(ProcessCameraProvider(context.applicationContext))
    }
}
