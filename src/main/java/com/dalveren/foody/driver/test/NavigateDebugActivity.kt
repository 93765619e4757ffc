/*
 * Debug screen that opens any router path with typed arguments entered as editable rows. Preset
 * buttons fill in a path and rebuild the rows. open() reads the rows into a builder from the
 * router service, adds a request code taken from the flags spinner when there is one, and shows
 * the target. The rows container is the state that addArgument, clearArgument and open share.
 */
package com.dalveren.foody.driver.test

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.core.view.children
import com.alibaba.android.arouter.facade.annotation.Route
import com.dalveren.android.react.service.data.PushExtraData
import com.dalveren.android.router.service.IRouterService
import com.dalveren.foody.driver.th.R
import com.dalveren.foody.driver.widgets.ToastUtil
import app.ui.BaseActivity
import app.ui.binding.NavigateDebugBinding
import service.ServiceLocator

@Route(path = "/driver/debug/navigate")
class NavigateDebugActivity : BaseActivity() {

  private lateinit var binding: NavigateDebugBinding

  /**
   * Appends one argument row. Its type is selected by position in the argument_type array, so the
   * label passed in must be one of that array's entries.
   */
  private fun addArgument(type: String = "String", key: String = "", value: String = "") {
    val types = resources.getStringArray(R.array.argument_type)

    val rowView = View.inflate(this, R.layout.activity_router_arguments, null).apply {
      findViewById<Spinner>(R.id.router_args_type).setSelection(types.indexOf(type))
      findViewById<EditText>(R.id.router_args_key).setText(key)
      findViewById<EditText>(R.id.router_args_value).setText(value)
      findViewById<Button>(R.id.router_remove_arg_btn).setOnClickListener {
        // Removes the whole argument row, not just the clicked button
        binding.routerArgsContainer.removeView(this)
      }
    }

    binding.routerArgsContainer.addView(rowView)
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    binding = NavigateDebugBinding.inflate(layoutInflater).also { setContentView(it.root) }
    title = "任意门"
    binding.addArgumentButton.setOnClickListener { addArgument() }
    binding.openButton.setOnClickListener { open() }

    // Each preset replaces the path and clears the existing rows before adding its own, so
    // switching presets never keeps arguments from an earlier choice.
    binding.reactActivityButton.setOnClickListener {
      binding.pathInput.setText("/react/react_activity")
      clearArgument()
      addArgument("String", "moduleName")
    }

    binding.forbiddenZoneButton.setOnClickListener {
      binding.pathInput.setText("/react/react_activity")
      clearArgument()
      addArgument("String", "moduleName", "@shopee-rn/main/FORBIDDEN_ZONE")
    }

    binding.hybridButton.setOnClickListener {
      binding.pathInput.setText("/main/hybrid")
      clearArgument()
      addArgument("String", "url")
    }

    binding.loginButton.setOnClickListener {
      binding.pathInput.setText("/driver/login")
      clearArgument()
    }

    binding.homeButton.setOnClickListener {
      binding.pathInput.setText("/driver/home")
      clearArgument()
    }

    binding.profileButton.setOnClickListener {
      binding.pathInput.setText("/driver/profile")
      clearArgument()
    }

    binding.settingButton.setOnClickListener {
      binding.pathInput.setText("/driver/setting")
      clearArgument()
    }

    binding.safeModeButton.setOnClickListener {
      binding.pathInput.setText("/driver/safemode")
      clearArgument()
    }
  }

  private fun clearArgument() {
    binding.routerArgsContainer.removeAllViews()
  }

  private fun open() {
    val path = binding.pathInput.text?.toString() ?: ""
    if (path.isBlank()) {
      ToastUtil.show(this, "please input path first!", 1)
      return
    }

    // Returns without any message when the router service cannot be located or gives no builder.
    val builder = ServiceLocator.locate(IRouterService::class.java)?.build(path) ?: return

    // Rows are read in container order. A row is skipped when its key or value is blank, so a row
    // left empty after the add button sends nothing.
    binding.routerArgsContainer.children.forEach { view ->
      val key =
        view.findViewById<TextView>(R.id.router_args_key).text?.toString() ?: ""
      val value =
        view.findViewById<TextView>(R.id.router_args_value).text?.toString() ?: ""

      if (key.isBlank() || value.isBlank()) return@forEach

      val type =
        view.findViewById<Spinner>(R.id.router_args_type).selectedItem as? String

      // The spinner label picks the conversion. For example, type Int, key count and value 5 give
      // putInt("count", 5), while a label matching none of these cases adds nothing.
      when (type) {
        "String" -> builder.putString(key, value)
        "Int" -> builder.putInt(key, value.toInt())
        "Long" -> builder.putLong(key, value.toLong())
        "Float" -> builder.putFloat(key, value.toFloat())
        "Short" -> builder.putShort(key, value.toShort())
        "Boolean" -> builder.putBoolean(key, value.toBoolean())
        "Double" -> builder.putDouble(key, value.toDouble())
      }
    }

    // The flags spinner is looked up by id on the root and may be missing, in which case an empty
    // string is passed to PushExtraData.
    val flags =
      binding.root.findViewById<Spinner>(R.id.navigate_argument_flags)
        ?.selectedItem as? String
    val pushFlag =
      PushExtraData(flags ?: "").pushFlags
    // A pushFlags value of -1 leaves the builder without a request code.
    if (pushFlag != -1) {
      builder.setRequestCode(pushFlag)
    }
    builder.show(this)
  }
}
