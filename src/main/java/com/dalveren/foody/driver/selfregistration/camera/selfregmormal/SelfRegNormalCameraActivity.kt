/*
 * Sets up a camera screen by inflating its data-bound layout, binding it to the base class's
 * dataBinding and to this activity's view model, and then passing a CameraPreviewManager built on
 * the root view to setWidgets. The viewModel override exposes the activity-scoped driverViewModel,
 * and getFacing selects the back camera. If inflation throws Resources.NotFoundException, initView
 * reports it and returns before any binding or widget setup.
 */
package com.dalveren.foody.driver.selfregistration.camera.selfregmormal

import android.content.res.Resources
import android.hardware.Camera
import androidx.activity.viewModels
import androidx.databinding.DataBindingUtil
import app.aop.AopHelper
import app.driver.DriverLogger
import app.model.image.BaseCameraActivity
import app.model.image.CameraPreviewManager
import app.ui.binding.ActivitySelfRegNormalCameraBinding
import com.alibaba.android.arouter.facade.annotation.Route
import com.dalveren.foody.driver.th.R

@Route(path = "/driver/self_reg_normal_camera")
class SelfRegNormalCameraActivity : BaseCameraActivity() {

    /**
     * Created lazily by viewModels and scoped to this activity, so it survives configuration
     * changes; the viewModel getter returns this same instance.
     */
    private val driverViewModel by viewModels<DriverLogger>()

    override fun initView() {
        val binding: ActivitySelfRegNormalCameraBinding
        try {
            binding = DataBindingUtil.setContentView<ActivitySelfRegNormalCameraBinding>(
                this,
                R.layout.activity_self_reg_normal_camera_layout
            )
        } catch (e: Resources.NotFoundException) {
            // The layout could not be inflated: report it and leave the screen
            AopHelper.reportException(e)
            AopHelper.onResourceNotFound(this)
            return
        }

        binding.setDataBinding(dataBinding)
        binding.setViewModel(viewModel)
        // Lets the layout observe LiveData values while this activity is active.
        binding.setLifecycleOwner(this)

        val rootView = binding.getRoot()
        val scmp = CameraPreviewManager(rootView)
        scmp.adjustTopBarMargin()
        setWidgets(scmp)
    }

    override val viewModel: DriverLogger get() {
        return driverViewModel
    }

    override fun getFacing(): Int {
        // Uses the legacy android.hardware.Camera constant, so every call returns this fixed
        // value.
        return Camera.CameraInfo.CAMERA_FACING_BACK
    }
}
