/*
 * Shows a settings screen whose layout is bound to SystemSettingsViewModel and whose permission
 * switches report their new state to that view model. onCreate inflates the layout and puts the
 * view model, a back navigator and this activity into the binding. It then wires throttled
 * listeners to the camera and overlay rows and switches. The album switch instead uses a touch
 * listener exposed as a property. Permission results, start and resume are forwarded to the view
 * model.
 */
package com.dalveren.foody.driver.setting

import android.annotation.SuppressLint
import android.content.res.Resources
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import androidx.activity.viewModels
import androidx.appcompat.widget.Toolbar
import androidx.databinding.DataBindingUtil
import app.aop.AopHelper
import app.ui.BaseActivity
import app.binding.ClickThrottleListener
import com.alibaba.android.arouter.facade.annotation.Route
import com.dalveren.foody.driver.th.R
import app.ui.binding.SystemSettingsBinding
import ext.throttleClick
import ext.throttleSwitch
import locale.language.SystemSettingsViewModel

@Route(path = "/driver/system_settings")
class SystemSettingsActivity : BaseActivity() {

  private lateinit var binding: SystemSettingsBinding

  private val mViewModule by viewModels<SystemSettingsViewModel>()

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // When the layout resource is missing, the error is reported, recovery is requested and
    // onCreate returns early, so the remaining setup is skipped.
    binding = try {
      DataBindingUtil.setContentView<SystemSettingsBinding>(this, R.layout.activity_system_settings)
    } catch (e: Resources.NotFoundException) {
      AopHelper.reportError(e)
      AopHelper.recoverActivity(this)
      return
    }
    binding.viewModel = mViewModule
    binding.backNavigator = BackNavigator()
    binding.activity = this
    // With a lifecycle owner set, observable values bound in the layout update while this activity
    // is active.
    binding.lifecycleOwner = this

    adaptImmersion(
        binding.root.findViewById<Toolbar>(R.id.toolbar),
        resources.getString(R.string.system_settings),
    )

    // One listener serves both the row and its switch so they share the click throttle.
    val cameraClickListener = ClickThrottleListener(binding.switchAccessCamera) {
      // The switch is flipped before the view model is called, so it receives the new state:
      // tapping an unchecked switch reports true.
      binding.switchAccessCamera.isChecked = !binding.switchAccessCamera.isChecked
      mViewModule.onAccessCameraChanged(this@SystemSettingsActivity, binding.switchAccessCamera.isChecked)
    }
    binding.accessCamera.throttleClick(cameraClickListener)
    binding.switchAccessCamera.throttleSwitch(cameraClickListener)
    val displayOverClickListener = ClickThrottleListener(binding.switchDisplayOverOtherApps) {
      binding.switchDisplayOverOtherApps.isChecked = !binding.switchDisplayOverOtherApps.isChecked
      mViewModule.onDisplayOverChanged(this@SystemSettingsActivity, binding.switchDisplayOverOtherApps.isChecked)
    }
    binding.displayOverOtherApps.throttleClick(displayOverClickListener)
    binding.switchDisplayOverOtherApps.throttleSwitch(displayOverClickListener)
  }

  override fun onRequestPermissionsResult(
      requestCode: Int,
      permissions: Array<out String>,
      grantResults: IntArray,
  ) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    // The view model receives the raw request code, permissions and results to interpret.
    mViewModule.onPermissionsResult(this, requestCode, permissions, grantResults)
  }

  inner class BackNavigator {
    fun goBack() {
      onBackPressed()
    }
  }

  @SuppressLint("ClickableViewAccessibility")
  val albumAccessSwitchListener =
    View.OnTouchListener { _, event ->
      if (event != null && event.action == MotionEvent.ACTION_UP) {
        binding.switchAccessAlbum.isChecked = !binding.switchAccessAlbum.isChecked
        mViewModule.onAlbumAccessChanged(
            this@SystemSettingsActivity,
            binding.switchAccessAlbum.isChecked,
        )
      }
      return@OnTouchListener true
    }

  override fun onResume() {
    super.onResume()
    // trackView runs on each resume, including returns from other screens.
    mViewModule.trackView(action = "view")
  }

  override fun onStart() {
    super.onStart()
    // This is called on every start, not only the first.
    mViewModule.onActivityStart(this)
  }
}
