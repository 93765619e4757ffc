/*
 * Sets up the camera screen registered under /driver/profile_camera: initView inflates the layout,
 * binds the base class's dataBinding and the ProfileCameraViewModel to it, and hands a
 * CameraPreviewManager on the root view to setWidgets. Unlike NewProfileCameraActivity, it keeps
 * no binding field and observes no UI mode.
 */
package com.dalveren.foody.driver.selfregistration.camera.profile

import android.content.res.Resources
import androidx.activity.viewModels
import androidx.databinding.DataBindingUtil
import app.aop.AopHelper
import app.ui.binding.ImageCardBinding
import app.model.image.BaseCameraActivity
import app.model.image.CameraPreviewManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.dalveren.foody.driver.th.R
import profilecamera.ProfileCameraViewModel

@Route(path = "/driver/profile_camera")
class ProfileCameraActivity : BaseCameraActivity() {

   override val viewModel: ProfileCameraViewModel by viewModels()

   override fun initView() {
      // A missing layout resource is recorded and finishes the activity, and the early return
      // skips all later setup.
      val byId = try {
         DataBindingUtil.setContentView<ImageCardBinding>(this, R.layout.activity_profile_camera_layout)
      } catch (ex: Resources.NotFoundException) {
         AopHelper.recordError(ex)
         AopHelper.finishWithError(this)
         return
      }
      byId.itemData = this.dataBinding
      byId.viewData = this.viewModel
      byId.lifecycleOwner = this

      val previewManger = CameraPreviewManager(byId.root)
      previewManger.adjustTopBarMargin()
      setWidgets(previewManger)
   }

   /**
    * Returns 1, the same facing value as NewProfileCameraActivity and unlike IdCameraActivity's 0.
    */
   override fun getFacing(): Int {
      return 1
   }
}
