package com.dalveren.foody.driver.gallery

import androidx.appcompat.app.AppCompatActivity

/**
 * The gallery's camera screen. Its screen is not in the tree; what is, is the callback type that the
 * camera layout's binding (app.ui.binding.CameraBinding) holds for the screen.
 */
abstract class CameraActivity : AppCompatActivity() {
    interface CameraCallback
}
