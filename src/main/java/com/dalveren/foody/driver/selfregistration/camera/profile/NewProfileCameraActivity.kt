/*
 * Sets up the camera screen registered under /driver/profile_camera_new, whose preferred size is
 * the bound preview view's size. initView must run before getPreferSize, because mBinding is only
 * assigned there. It also picks the tip text by country and calls onPreviewMode whenever the view
 * model reports PREVIEW mode.
 */
package com.dalveren.foody.driver.selfregistration.camera.profile

import android.content.res.Resources
import androidx.activity.viewModels
import androidx.databinding.DataBindingUtil
import app.aop.AopHelper
import bindings.NewProfileCameraBinding
import app.model.image.BaseCameraActivity
import app.model.image.CameraPreviewManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.dalveren.foody.camera.service.EnumCameraActivityUiMode
import com.dalveren.foody.driver.th.R
import app.common.Dimensions
import logging.Logger2
import profilecamera.NewProfileCameraViewModel
import app.debounce.CountryCodes

@Route(path = "/driver/profile_camera_new")
class NewProfileCameraActivity : BaseCameraActivity() {

   companion object {
      private const val TAG = "NewProfileCameraActivity"
   }

   override val viewModel: NewProfileCameraViewModel by viewModels()

   /**
    * Assigned only after a successful inflate in initView; reading it earlier, or after the
    * inflate failed, throws UninitializedPropertyAccessException.
    */
   lateinit var mBinding: NewProfileCameraBinding

   /**
    * Uses the preview view's current pixel size, which is 0 by 0 until that view has been laid
    * out.
    */
   override fun getPreferSize(): Dimensions {
      return Dimensions(mBinding.preview.width, mBinding.preview.height).also {
         Logger2.debug(TAG) { "getPreferSize() >>> $it" }
      }
   }

   override fun initView() {
      val byId = try {
         DataBindingUtil.setContentView<NewProfileCameraBinding>(this, R.layout.self_reg_avatar_camera_layout)
      } catch (ex: Resources.NotFoundException) {
         AopHelper.recordError(ex)
         AopHelper.finishWithError(this)
         return
      }
      mBinding = byId
      byId.itemData = this.dataBinding
      byId.viewData = this.viewModel
      byId.lifecycleOwner = this

      // The Philippines tip is shown only when CountryCodes reports that country code; any other
      // result falls back to the default tip.
      byId.tipText.text = if (CountryCodes.containsCountry(this, CountryCodes.getPhilippinesCode()))
         getString(R.string.onboarding_selfie_tip_ph)
      else
         getString(R.string.onboarding_selfie_tip)

      val previewManger = CameraPreviewManager(byId.root)
      previewManger.adjustTopBarMargin()
      setWidgets(previewManger)
      // The observer is tied to this activity's lifecycle and ignores every mode except PREVIEW;
      // the identity check works because enum constants are singletons.
      viewModel.uiModeLiveData().observe(this, {
         if (it === EnumCameraActivityUiMode.PREVIEW) {
            viewModel.onPreviewMode()
         }
      })
   }

   override fun getFacing(): Int {
      return 1
   }
}
