/*
 * Sets up the selfie camera screen on top of BaseCameraActivity. initView inflates the data-bound
 * layout and binds it to this activity and its view model, then hands a preview manager for the
 * layout root to setWidgets. getFacing reports the camera facing the base class asks for.
 */
package com.dalveren.foody.driver.selfregistration.camera.selfie

import android.content.res.Resources
import androidx.activity.viewModels
import androidx.databinding.DataBindingUtil
import app.aop.AopHelper
import app.model.image.BaseCameraActivity
import app.model.image.CameraPreviewManager
import app.ui.binding.ImageCardBinding
import com.alibaba.android.arouter.facade.annotation.Route
import com.dalveren.foody.driver.th.R
import selfie.SelfieTipCameraViewModel

/** The selfie camera: the front camera with the selfie tip; the photo confirmed is uploaded as the driver's selfie. */
@Route(path = "/driver/selfie")
class SelfieTipCameraActivity : BaseCameraActivity() {

   override val viewModel: SelfieTipCameraViewModel by viewModels()

   override fun initView() {
      // If the layout resource cannot be found, the error is recorded and the page finishes with
      // an error before any binding or preview setup runs.
      val byId = try {
         DataBindingUtil.setContentView<ImageCardBinding>(this, R.layout.activity_selfie_tip_camera_layout)
      } catch (ex: Resources.NotFoundException) {
         AopHelper.recordError(ex)
         AopHelper.finishWithError(this)
         return
      }
      // The binding reads the base class's dataBinding and this page's view model. The lifecycle
      // owner lets it follow live values only while the page is active.
      byId.itemData = this.dataBinding
      byId.viewData = this.viewModel
      byId.lifecycleOwner = this

      val previewManger = CameraPreviewManager(byId.root)
      previewManger.adjustTopBarMargin()
      setWidgets(previewManger)
   }

   /**
    * A fixed facing value of 1 handed to the base class. It does not depend on any intent or
    * setting.
    */
   override fun getFacing(): Int {
      return 1
   }
}
