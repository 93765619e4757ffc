package com.dalveren.foody.driver.consent.ui

import android.app.Activity
import android.os.Bundle
import androidx.databinding.DataBindingUtil
import app.fragment.FragmentNavigator
import app.ui.BaseActivity
import com.alibaba.android.arouter.facade.annotation.Route
import com.dalveren.android.foody.kit.ui.StatusBarHelper
import com.dalveren.foody.driver.consent.data.ConsentType
import com.dalveren.foody.driver.th.R
import consent2.PrivacyPolicyFragment
import consent2.TermsOfServiceFragment
import databinding.ActivityConsentAcquireBinding

/**
 * Asks for the general consents it is given (their ids under [KEY_NEED_SHOW_CONSENTS]), one document
 * after the other; the SPX documents have pages of their own. It ends RESULT_OK when every one was
 * agreed to, else RESULT_CANCELED.
 */
@Route(path = "/driver/consent_acquire")
class ConsentAcquireActivity : BaseActivity() {
    companion object {
        const val KEY_NEED_SHOW_CONSENTS = "key_need_show_consents"

        private val PAGES = mapOf(
            ConsentType.TERM_OF_SERVICE to TermsOfServiceFragment::class.java,
            ConsentType.PRIVACY_POLICY to PrivacyPolicyFragment::class.java,
        )
    }

    private lateinit var binding: ActivityConsentAcquireBinding
    private val navigator by lazy { FragmentNavigator(this) }
    private var pending = ArrayDeque<ConsentType>()
    private var allAgreed = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_consent_acquire)
        StatusBarHelper.setStatusBarMode(this, StatusBarHelper.MODE.LIGHT)
        pending = ArrayDeque(
            intent.getStringArrayListExtra(KEY_NEED_SHOW_CONSENTS).orEmpty()
                .mapNotNull { ConsentType.of(it) }
                .filter { it in PAGES }
                .distinct()
        )
        showNext()
    }

    /** A document was answered: the next one shows, or the page ends after the last. */
    fun onConsentReplied(type: ConsentType, agreed: Boolean) {
        if (pending.firstOrNull() != type) return
        pending.removeFirst()
        allAgreed = allAgreed && agreed
        showNext()
    }

    private fun showNext() {
        val next = pending.firstOrNull()
        if (next == null) {
            setResult(if (allAgreed) Activity.RESULT_OK else Activity.RESULT_CANCELED)
            finish()
            return
        }
        navigator.showFragment(PAGES.getValue(next), binding.root.id)
    }

    override fun onBackPressed() {
        setResult(Activity.RESULT_CANCELED)
        super.onBackPressed()
    }
}
