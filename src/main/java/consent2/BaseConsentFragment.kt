/*
 * The fragment keeps a content binding from onCreateView until onDestroyView. The final
 * onViewCreated hands over to the open onViewCreated(view), which sets up the toolbar, web view,
 * tick box and buttons. Agree and decline both go through reply, which waits for
 * ConsentFlowManager and only then calls onAgreed or onDeclined. Subclasses supply consentType,
 * title and url and may override the open hooks to change the text, the agree label and the
 * outcome.
 */
package consent2

import android.os.Bundle
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.lifecycleScope
import app.tos.ConsentFlowManager
import binding.FragmentConsentWebBinding
import com.dalveren.foody.driver.consent.data.ConsentType
import com.dalveren.foody.driver.consent.ui.ConsentAcquireActivity
import com.dalveren.foody.driver.th.R
import com.dalveren.foody.driver.widgets.ToastUtil
import kotlinx.coroutines.launch
import toolbar.ToolbarFragment
import webview.ConsentWebView

/**
 * A consent document page: the document's web page under a titled toolbar, a tick box confirming it
 * was read, and buttons to agree or decline. The answer goes to the server; each page then decides
 * what agreeing, declining or leaving does.
 */
abstract class BaseConsentFragment : ToolbarFragment() {

    /**
     * Sent with each reply and passed to the host activity in the default outcomes.
     */
    abstract val consentType: ConsentType
    abstract val title: String
    abstract val url: String

    /**
     * Set only between onCreateView and onDestroyView; outside that span it is null and
     * onViewCreated(view) does nothing.
     */
    private var binding: FragmentConsentWebBinding? = null
    private var webView: ConsentWebView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val contentBinding = DataBindingUtil.inflate<FragmentConsentWebBinding>(
            inflater, R.layout.fragment_consent_web, container, false
        )
        binding = contentBinding
        return contentBinding.root
    }

    /**
     * Final so that the super call always runs; subclasses override onViewCreated(view) instead.
     */
    final override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        onViewCreated(view)
    }

    open fun onViewCreated(view: View) {
        val binding = binding ?: return
        setToolbarTitle(binding.toolbar, title)
        binding.ivBack.setOnClickListener { onCancelled() }
        // The web view is built on the activity, added to fill the container, and only then loads
        // url.
        webView = ConsentWebView(requireActivity()).also {
            binding.webContainer.addView(
                it, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
            )
            it.loadUrl(url)
        }
        binding.tvAgreement.text = buildAgreementText()
        binding.tvAgreement.movementMethod = LinkMovementMethod.getInstance()
        binding.btnAgree.text = getAgreeLabel()
        // The button starts enabled only if the box is already ticked, for example when its state
        // was restored; the listener keeps the two in step after that.
        binding.btnAgree.isEnabled = binding.cbTick.isChecked
        binding.cbTick.setOnCheckedChangeListener { _, checked ->
            binding.btnAgree.isEnabled = checked
            onTickChanged(checked)
        }
        binding.btnAgree.setOnClickListener {
            // onAgreeClick runs before the server call, so it also runs when the reply then fails.
            onAgreeClick()
            reply(true)
        }
        binding.btnDecline.setOnClickListener { reply(false) }
    }

    private fun reply(agree: Boolean) {
        // The coroutine belongs to the view's lifecycle, so destroying the view before the reply
        // returns cancels it, and neither the toast nor an outcome hook runs.
        viewLifecycleOwner.lifecycleScope.launch {
            // On failure the page stays open with a toast and no outcome hook runs, so the driver
            // can try again.
            if (!ConsentFlowManager.reply(consentType, agree)) {
                ToastUtil.show(requireContext(), R.string.consent_update_failed, iconType = ToastUtil.ToastIconType.ERROR)
                return@launch
            }
            if (agree) onAgreed() else onDeclined()
        }
    }

    /** By default the page that asked for the consent moves on. */
    open fun onAgreed() {
        (activity as? ConsentAcquireActivity)?.onConsentReplied(consentType, true)
    }

    /**
     * Like onAgreed, this does nothing when the host is not a ConsentAcquireActivity.
     */
    open fun onDeclined() {
        (activity as? ConsentAcquireActivity)?.onConsentReplied(consentType, false)
    }

    /** Leaving the page goes back as the back key does on its host. */
    @Suppress("DEPRECATION")
    open fun onCancelled() {
        activity?.onBackPressed()
    }

    /**
     * The title fills the string's placeholder. An override may return spans with links, which
     * respond to taps because of the movement method set in onViewCreated.
     */
    open fun buildAgreementText(): SpannableString = SpannableString(getString(R.string.consent_agree_read, title))

    open fun getAgreeLabel(): String = getString(R.string.consent_agree)

    open fun onAgreeClick() {}

    open fun onTickChanged(checked: Boolean) {}

    override fun onDestroyView() {
        // Releases the web view and drops both references, so nothing holds the destroyed view;
        // the next view gets a new web view.
        webView?.release()
        webView = null
        binding = null
        super.onDestroyView()
    }
}
