/*
 * Checks that PhotoCaptureActivity, through the minimal CaptureScreen subclass, calls
 * onCameraInitFailed and hides its preview container when the camera cannot be bound, even though
 * the permission is granted.
 */
package com.dalveren.foody.camera.picture

import android.Manifest
import android.app.Application
import android.net.Uri
import android.os.Looper
import android.view.View
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.time.Duration
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PhotoCaptureActivityTest {

    /** The screens built on the photo capture screen are not in this tree: this one notes the failure it is told. */
    class CaptureScreen : PhotoCaptureActivity() {
        var initFailed = false
        override fun onCameraInitFailed() {
            initFailed = true
        }
        override fun onGoToGallery() = Unit
        override fun onCanceled() = finish()
        override fun onConfirmed(path: String) = Unit
        /**
         * Hands the URI's path back as the saved file path, with no processing.
         */
        override suspend fun onPhotoObtained(uri: Uri, deg: Int): String? = uri.path
        override fun onPhotoObtainedFailed() = Unit
    }

    @Test
    fun withNoCameraToBindTheScreenHidesThePreviewAndSaysSo() {
        val app: Application = ApplicationProvider.getApplicationContext()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val controller = Robolectric.buildActivity(CaptureScreen::class.java)
        // The AppCompat theme goes on before setup so that the layout inflates under it.
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_NoActionBar)
        val screen = controller.setup().get()
        // Fifty milliseconds of main-looper time let any posted camera work run and report its
        // failure before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))

        assertTrue(screen.initFailed)
        assertEquals(View.GONE, screen.mBinding.container.visibility)
    }
}
