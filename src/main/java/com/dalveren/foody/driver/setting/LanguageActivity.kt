/*
 * Builds the language settings screen by binding a LanguageViewModel and a click handler into its
 * data-bound layout. The layout calls back through the handler: back leaves through onBackPressed,
 * and a selection asks the view model to apply the language, with the activity passed in. If
 * inflation fails, onCreate reports it and returns before any binding or toolbar setup.
 */
package com.dalveren.foody.driver.setting

import android.content.res.Resources
import android.os.Bundle
import androidx.activity.viewModels
import androidx.appcompat.widget.Toolbar
import androidx.databinding.DataBindingUtil
import app.aop.AopHelper
import app.ui.BaseActivity
import app.ui.binding.ActivityLanguageBinding
import com.alibaba.android.arouter.facade.annotation.Route
import com.dalveren.foody.driver.th.R
import locale.language.LanguageViewModel

@Route(path = "/driver/language")
class LanguageActivity : BaseActivity() {

    companion object {
        private const val TAG = "LanguageActivity"
    }

    /**
     * Scoped to this activity by viewModels, so the handler and the layout share one instance.
     */
    private val viewModule by viewModels<LanguageViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val binding: ActivityLanguageBinding
        try {
            binding = DataBindingUtil.setContentView(this, R.layout.activity_language)
        } catch (e: Resources.NotFoundException) {
            // The layout could not be inflated: report it and leave the screen
            AopHelper.reportException(e)
            AopHelper.onResourceNotFound(this)
            return
        }
        binding.setViewModel(viewModule)
        binding.setClickHandler(LanguageClickHandler())
        // The toolbar is looked up by id after setContentView, and adaptImmersion receives the
        // localized title.
        val mToolbar = findViewById<Toolbar>(R.id.toolbar)
        adaptImmersion(mToolbar, resources.getString(R.string.language))
    }

    /**
     * Declared inner so it can reach viewModule and the activity's onBackPressed.
     */
    inner class LanguageClickHandler {

        fun onBackClicked() {
            onBackPressed()
        }

        fun onLanguageSelected() {
            // Passes the enclosing activity, not the handler, as the argument.
            viewModule.applyLanguage(this@LanguageActivity)
        }
    }
}
