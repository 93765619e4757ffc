/*
 * Shows a two-step walkthrough over a mock chat layout, at most once while the stored flag stays
 * false. showChatGuide offsets the mock order below the top bar and posts showFirstGuide.
 * showFirstGuide hides the real list and highlights the mock chat item. "Next" dismisses step one,
 * reveals the mock popup and posts the second step. "Skip" dismisses step one and restores the
 * list directly. Closing the second step restores the list through its dismiss listener. The flag
 * is set as soon as either guide is shown, so later calls return early even after a skip.
 */
package ui.guide

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import app.debounce.CountryCodes
import app.foreground.AppContextHolder
import app.ui.binding.ChatLayoutBinding
import com.binioter.guideview.Component
import com.binioter.guideview.Guide
import com.binioter.guideview.GuideBuilder
import com.dalveren.android.base.roboto.widget.RobotoButton
import com.dalveren.android.foody.kit.ui.StatusBarHelper
import com.dalveren.foody.driver.th.R
import date.utils.DensityUtils
import preferences.BooleanPreference

class ChatGuidePresenter(private val activity: AppCompatActivity, val binding: ChatLayoutBinding) {

    /**
     * Persisted under "hasShownChatTranslateGuide" with a default of false, so the guide runs on
     * the first call.
     */
    private val guidePrefs = BooleanPreference("global", "hasShownChatTranslateGuide", false)
    private var hasShownGuide by guidePrefs

    /**
     * Built lazily and reused, so a repeat call shows the same Guide instance.
     */
    private var firstGuide: Guide? = null
    private var secondGuide: Guide? = null

    fun showChatGuide() {
        if (hasShownGuide) return

        // A 44.5dp offset, plus the status bar height when the status bar is translucent, so the
        // mock order clears both.
        val extraTopMargin = if (StatusBarHelper.isTranslucentStatusBar()) {
            DensityUtils.dpToPx(AppContextHolder.getAppContext(), 44.5f) + StatusBarHelper.getStatusBarHeight()
        } else {
            DensityUtils.dpToPx(AppContextHolder.getAppContext(), 44.5f)
        }

        val mockChatOrder = binding.chatGuidanceView.findViewById<RelativeLayout>(R.id.mock_chat_order)
        val chatOrderParams = mockChatOrder.layoutParams as ConstraintLayout.LayoutParams
        chatOrderParams.topMargin = extraTopMargin
        // For the Philippines the mock merchant name is replaced with local sample text.
        if(CountryCodes.containsCountry(this@ChatGuidePresenter, CountryCodes.getPhilippinesCode())){
            mockChatOrder.findViewById<TextView>(R.id.tv_merchant_name)?.text = "McDonald's (Manila)"
        }

        val mockChatItem: ConstraintLayout = binding.chatGuidanceView.findViewById(R.id.mock_chat_item)
        // Posted so the guide is built after the item has been laid out and has bounds to
        // highlight.
        mockChatItem.post {
            showFirstGuide(mockChatItem)
        }
    }

    private fun showPressPopupGuide() {
        binding.chatGuidanceView.findViewById<ImageView?>(R.id.ic_press_popup)?.visibility = View.VISIBLE
        binding.chatGuidanceView.findViewById<CardView?>(R.id.mock_pop_menu)?.visibility = View.VISIBLE
        // The popup menu replaces the press hint while step two is shown.
        binding.chatGuidanceView.findViewById<ImageView?>(R.id.press_text)?.visibility = View.GONE

        val mockChatItem: ConstraintLayout = binding.chatGuidanceView.findViewById(R.id.mock_chat_item)
        mockChatItem.post {
            showSecondGuide(mockChatItem)
        }
    }

    private fun showFirstGuide(targetView: View) {
        if(CountryCodes.containsCountry(this@ChatGuidePresenter, CountryCodes.getPhilippinesCode())){
            targetView.findViewById<TextView>(R.id.origin_text)?.text = "SFD Driver"
        }

        binding.chatGuidanceView.visibility = View.VISIBLE
        binding.rvContent.visibility = View.GONE

        // The target is dimmed around at alpha 150 with 20 padding, and outside touches are
        // disabled. Only the step's buttons move the walkthrough on.
        firstGuide = firstGuide ?: GuideBuilder().setTargetView(targetView)?.setAlpha(150)?.setHighTargetPadding(20)?.setOutsideTouchable(false)?.addComponent(ChatGuideFirstStep())?.setOnVisibilityChangedListener(object : GuideBuilder.OnVisibilityChangedListener {
            override fun onShown() {
                // The flag is saved when the guide appears, not when it is completed.
                hasShownGuide = true
            }

            // Left empty because the "next" and "skip" handlers decide what follows step one.
            override fun onDismiss() {
            }
        })?.createGuide()

        firstGuide?.show(activity)
    }

    private fun showSecondGuide(targetView: View) {
        secondGuide = secondGuide ?: GuideBuilder().setTargetView(targetView)?.setAlpha(150)?.setHighTargetPadding(20)?.setOutsideTouchable(false)?.addComponent(ChatGuideSecondStep())?.setOnVisibilityChangedListener(object : GuideBuilder.OnVisibilityChangedListener {
            override fun onShown() {
                hasShownGuide = true
            }

            override fun onDismiss() {
                // Closing the last step hides the mock layout and brings back the real list.
                binding.chatGuidanceView.visibility = View.GONE
                binding.rvContent.visibility = View.VISIBLE
            }
        })?.createGuide()

        secondGuide?.show(activity)
    }

    /**
     * Step-one card anchored below the target, aligned to its end, 4 down.
     */
    inner class ChatGuideFirstStep : Component {
        override fun getView(inflater: LayoutInflater): View {
            val view = inflater.inflate(R.layout.chat_guidance_a, binding.guideContainer, false)

            // 下一步按钮点击事件
            view.findViewById<RobotoButton>(R.id.btn_next).run {
                setOnClickListener { onFirstNextClicked(it) }
            }

            view.findViewById<RobotoButton>(R.id.btn_skip).run {
                setOnClickListener { onFirstSkipClicked(it) }
            }

            return view
        }

        override fun getAnchor(): Int = Component.ANCHOR_BOTTOM
        override fun getFitPosition(): Int = Component.FIT_END
        override fun getXOffset(): Int = 0
        override fun getYOffset(): Int = 4

        /**
         * Step one is dismissed before step two is posted, so the two overlays never stack.
         */
        private fun onFirstNextClicked(view: View) {
            dismissFirstGuide()
            showPressPopupGuide()
        }

        /**
         * The view is restored here because the first guide's onDismiss does nothing.
         */
        private fun onFirstSkipClicked(view: View) {
            dismissFirstGuide()
            binding.chatGuidanceView.visibility = View.GONE
            binding.rvContent.visibility = View.VISIBLE
        }
    }

    inner class ChatGuideSecondStep : Component {
        override fun getView(inflater: LayoutInflater): View {
            val view = inflater.inflate(R.layout.chat_guidance_b, binding.guideContainer, false)

            view.findViewById<RobotoButton>(R.id.btn_next).run {
                setOnClickListener { onSecondNextClicked(it) }
            }
            return view
        }

        /**
         * Dismissing triggers the second guide's onDismiss, which restores the list.
         */
        private fun onSecondNextClicked(view: View) {
            dismissSecondGuide()
        }

        override fun getAnchor(): Int = Component.ANCHOR_BOTTOM
        override fun getFitPosition(): Int = Component.FIT_END
        override fun getXOffset(): Int = 0
        override fun getYOffset(): Int = 4
    }

    // ============ Guide dismiss helpers ============

    private fun dismissFirstGuide() {
        firstGuide?.dismiss()
    }

    private fun dismissSecondGuide() {
        secondGuide?.dismiss()
    }

}
