/*
 * Sets the login layout and ties the view model to this activity's lifecycle. The view model's
 * version, button-enabled and progress LiveData are mirrored into the views. The two buttons hand
 * the activity to the view model's startLogin and startSignup. The view model's state goes into
 * the saved bundle and is read back when the activity is recreated.
 */
package com.dalveren.foody.driver.login

import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.databinding.DataBindingUtil
import app.fragment.LoginViewModel
import app.ui.BaseActivity
import binding.ActivityLoginBinding
import com.alibaba.android.arouter.facade.annotation.Route
import com.dalveren.foody.driver.th.R

/**
 * The login screen: its buttons start the login or the signup of [LoginViewModel], which signs in
 * through the account pages and goes on to the main screen.
 */
@Route(path = "/driver/login")
class LoginActivity : BaseActivity() {

    private val loginViewModel: LoginViewModel by viewModels()
    private lateinit var binding: ActivityLoginBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_login)
        // The view model is a lifecycle observer, so from here on it gets this activity's
        // lifecycle events.
        lifecycle.addObserver(loginViewModel)
        // Runs only on recreation; a first launch has a null bundle and restores nothing.
        savedInstanceState?.let { loginViewModel.onRestoreInstance(this, it) }
        loginViewModel.version.observe(this) { binding.tvVersion.text = "v.$it" }
        loginViewModel.buttonEnabled.observe(this) {
            binding.btnLogin.isEnabled = it
            binding.btnSignup.isEnabled = it
        }
        loginViewModel.progressVisible.observe(this) {
            binding.progress.visibility = if (it) View.VISIBLE else View.GONE
        }
        // If getIsRegistrationEnabled throws, runCatching gives false and the signup button stays
        // hidden.
        binding.btnSignup.visibility =
            if (runCatching { loginViewModel.getIsRegistrationEnabled() }.getOrDefault(false)) View.VISIBLE else View.GONE
        binding.btnLogin.setOnClickListener { loginViewModel.startLogin(this) }
        binding.btnSignup.setOnClickListener { loginViewModel.startSignup(this) }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        loginViewModel.onSaveInstance(outState)
    }
}
