/*
 * Renders one chat text message as a list item. initView inflates the layout and must run before
 * setItem, because setItem and every helper read the lateinit binding it creates. setItem uses
 * message.isRead to choose between a plain local text view and a remote container, whose
 * translation sub-views are driven by the message's version2 and status2 fields. Long-pressing any
 * text opens a popup menu, placed below or above the pressed view, that copies the text or passes
 * a toggle action code to the listener stored by bindAt. Links in the remote text get a span that
 * opens the URL directly or after a confirmation dialog.
 */
package chat.view

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.gson.JsonObject
import app.chat.ChatOrderHelper
import app.ui.adapter.ItemBinder
import chat.message.TextMessage
import com.dalveren.foody.driver.popmanager.popactivity.popview.confirmdialog.ConfirmDialogInfo
import com.dalveren.foody.driver.th.R
import com.dalveren.foody.driver.widgets.ToastUtil
import app.ui.binding.ChatTextItemBinding
import app.ui.binding.RemoteTextContainerBinding
import popcore.ConfirmDialog
import dimen.DimenUtil
import dispatch.DialogDispatcher
import itemclick.ItemClickListener
import util.LazyFactory
import popup.PopRequest
import app.resource.ResourceUtils
import app.tracker.TrackerUtils

class ChatTextItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = -1
) : LinearLayout(context, attrs, defStyleAttr), ItemBinder<TextMessage> {

    /**
     * Assigned only in initView; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: ChatTextItemBinding

    var isLocalMessage = false

    /**
     * Delegated to LazyFactory.create with a block that loads R.anim.rotation; showTranslating
     * attaches this one instance to the state icon on every translating bind.
     */
    private val mRotationAnimation by LazyFactory.create {
        AnimationUtils.loadAnimation(context, R.anim.rotation)
    }

    /**
     * Receives numeric action codes from the retry button and the popup menu; it stays null until
     * bindAt runs, and every call uses ?. so actions are dropped while it is null.
     */
    private var listener: ItemClickListener<TextMessage>? = null

    /**
     * Only the listener is kept; position is not used.
     */
    override fun bindAt(listener: ItemClickListener<TextMessage>?, position: Int) {
        this.listener = listener
    }

    /**
     * Both views get an explicit visibility on each call, so whichever branch ran last on this
     * view is hidden again before the other is shown.
     */
    override fun setItem(message: TextMessage) {
        if (message.isRead) {
            binding.tvTextLocal.visibility = VISIBLE
            binding.remoteTextContainer.remoteRootView.visibility = GONE
            bindLocalText(message)
        } else {
            binding.tvTextLocal.visibility = GONE
            binding.remoteTextContainer.remoteRootView.visibility = VISIBLE
            initRemoteViews(message)
        }
    }

    private fun initRemoteViews(message: TextMessage) {
        val remoteContainer = binding.remoteTextContainer
        // isTranslating is true only when version2 is 3 and status2 is 0. For example, version2 3
        // with status2 2 still shows the original through the status2 check, while version2 1 with
        // status2 0 hides it.
        val isTranslating = message.version2 == 3 && message.status2 == 0
        val showOriginRemoteText = message.status2 == 2 || isTranslating
        remoteContainer.originText.visibility = if (showOriginRemoteText) VISIBLE else GONE
        remoteContainer.originText.text = message.textInfo?.text
        // Long-pressing the original passes isShowOption true, so its menu includes the show/hide
        // original row.
        remoteContainer.originText.setOnLongClickListener { v ->
            showPopupMenu(true, v, message, message.textInfo?.text)
            true
        }
        // Any version2 outside 0 to 3 matches no branch, so the state views keep whatever the
        // previous bind on this view left them showing.
        when (message.version2) {
            0 -> {
                showOriginalState(remoteContainer, message)
            }
            1 -> {
                showTranslatedState(remoteContainer, message, showOriginRemoteText)
            }
            2 -> {
                showTranslating(remoteContainer)
            }
            3 -> {
                showTranslationFailed(remoteContainer)
            }
        }

        // The retry listener is set in every state, but tryAgain is visible only in the failed
        // state; a click sends code 5 to the listener and logs a tracker event.
        remoteContainer.tryAgain.setOnClickListener {
            listener?.onClicked(message, 5)
            TrackerUtils.trackEvent(
                "foody_driver_chat_window",
                "translation_failure",
                "try_again",
                "impression"
            )
        }
        // Runs after the state branch, so remoteTranslatedText already holds this bind's text when
        // it is handed to ChatOrderHelper.applyLinkSpan.
        bindTranslatedText(message)
    }

    /**
     * The popup is anchored on binding.root rather than the text view, and false keeps the toggle
     * row hidden because local text has no original to switch.
     */
    private fun bindLocalText(message: TextMessage) {
        binding.tvTextLocal.text = message.displayText
        binding.tvTextLocal.setOnLongClickListener {
            showPopupMenu(false, binding.root, message, message.displayText)
            true
        }
    }

    private fun showTranslating(remoteContainer: RemoteTextContainerBinding) {
        remoteContainer.translateStateContainer.visibility = VISIBLE
        // Sets the rotation animation on the loading icon; the other states call clearAnimation to
        // remove it again.
        remoteContainer.translateStateContainer.animation = mRotationAnimation
        remoteContainer.translateStateContainer.setBackgroundResource(R.drawable.ic_translation_loading)
        remoteContainer.tryAgain.visibility = GONE
        remoteContainer.translatedByShopee.visibility = VISIBLE
        remoteContainer.remoteTranslatedText.setTextColor(context.resources.getColor(R.color.black_54))
        remoteContainer.remoteTranslatedText.text = context.getText(R.string.translating)
        // Clearing the listener removes any copy menu left by an earlier translated or original
        // bind of this view.
        remoteContainer.translatedBox.setOnLongClickListener(null)
    }

    private fun showTranslatedState(
        remoteContainer: RemoteTextContainerBinding,
        message: TextMessage,
        showOriginRemoteText: Boolean
    ) {
        remoteContainer.translateStateContainer.visibility = GONE
        remoteContainer.translateStateContainer.clearAnimation()
        remoteContainer.tryAgain.visibility = GONE
        remoteContainer.translatedByShopee.visibility = VISIBLE
        remoteContainer.remoteTranslatedText.setTextColor(context.resources.getColor(R.color.title))
        val text = message.textInfo?.translated_text?.translated_text
        remoteContainer.remoteTranslatedText.text = text
        // The toggle flag is inverted. The translated box offers the toggle only while the
        // original is hidden; when the original is shown, its own long-press menu carries the
        // toggle.
        remoteContainer.translatedBox.setOnLongClickListener { v ->
            showPopupMenu(!showOriginRemoteText, v, message, message.textInfo?.translated_text?.translated_text)
            true
        }
    }

    /**
     * Untranslated state: the original text fills remoteTranslatedText itself, the icon and the
     * attribution are hidden, and the menu offers only copy.
     */
    private fun showOriginalState(
        remoteContainer: RemoteTextContainerBinding,
        message: TextMessage
    ) {
        remoteContainer.tryAgain.visibility = GONE
        remoteContainer.translateStateContainer.visibility = GONE
        remoteContainer.translateStateContainer.clearAnimation()
        remoteContainer.translatedByShopee.visibility = GONE
        remoteContainer.remoteTranslatedText.setTextColor(context.resources.getColor(R.color.title))
        remoteContainer.remoteTranslatedText.text = message.textInfo?.text
        remoteContainer.translatedBox.setOnLongClickListener { v ->
            showPopupMenu(false, v, message, message.textInfo?.text)
            true
        }
    }

    /**
     * Failed state: failure icon without animation, retry button, grey status text and no
     * long-press menu. It logs an impression each time it binds.
     */
    private fun showTranslationFailed(remoteContainer: RemoteTextContainerBinding) {
        remoteContainer.translateStateContainer.visibility = VISIBLE
        remoteContainer.translateStateContainer.setBackgroundResource(R.drawable.ic_failed)
        remoteContainer.translateStateContainer.clearAnimation()
        remoteContainer.tryAgain.visibility = VISIBLE
        remoteContainer.translatedByShopee.visibility = VISIBLE
        remoteContainer.remoteTranslatedText.setTextColor(context.resources.getColor(R.color.black_54))
        remoteContainer.remoteTranslatedText.text = context.getText(R.string.translation_failed)
        remoteContainer.translatedBox.setOnLongClickListener(null)
        TrackerUtils.trackEvent(
            "foody_driver_chat_window",
            "translation_failure",
            operation = "impression"
        )
    }

    /**
     * The span holds this message, so a click knows which flag and text content to use. A
     * non-empty result from applyLinkSpan replaces the message's text content, which onClick later
     * opens; an empty result leaves the earlier content in place.
     */
    private fun bindTranslatedText(message: TextMessage) {
        val clickableSpan = UrlClickableSpan(message)
        val textAfterLinkTagGone = ChatOrderHelper.applyLinkSpan(
            binding.remoteTextContainer.remoteTranslatedText,
            clickableSpan
        )
        if (textAfterLinkTagGone.isNotEmpty()) {
            message.setTextContent(textAfterLinkTagGone)
        }
    }

    private fun showPopupMenu(
        isShowOption: Boolean,
        view: View,
        message: TextMessage,
        text: String?
    ) {
        // Dims the pressed view while the menu is open; the dismiss listener set in
        // createPopupWindow restores the normal background.
        view.setBackgroundResource(if (message.isRead) R.drawable.chat_local_item_bg_dim else R.drawable.chat_remote_item_bg_dim)

        val popupWindow = createPopupWindow(
            view,
            isShowOption,
            text,
            message
        )

        // Gap in pixels between the anchor and the popup, also used when checking whether the
        // popup fits.
        val margin = DimenUtil.dpToPx(4)

        val popupView = popupWindow.contentView
        // A WRAP_CONTENT popup has no size before it is shown, so the content is measured with
        // UNSPECIFIED specs, and that size is set on the window and used for placement.
        popupView.measure(
            View.MeasureSpec.makeMeasureSpec(
                0,
                View.MeasureSpec.UNSPECIFIED
            ), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        val popupHeight = popupView.measuredHeight
        popupWindow.width = popupView.measuredWidth
        popupWindow.height = popupHeight

        val screenHeight = DimenUtil.getScreenHeight(context)
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        val xOnScreen = location[0]
        val yOnScreen = location[1]

        // Free space below the view. For example, screen 2000, view top 1700 and height 200 give
        // 100. A 300 px popup with an 8 px margin does not fit below, but 1700 >= 308, so it is
        // shown above at y 1700 - 300 - 8 = 1392.
        val yBottom = screenHeight - (yOnScreen + view.height)
        if (yBottom >= popupHeight + margin) {
            popupWindow.showAsDropDown(view, 0, margin)
        } else if (yOnScreen >= popupHeight + margin) {
            popupWindow.showAtLocation(
                view.rootView,
                Gravity.NO_GRAVITY,
                xOnScreen,
                yOnScreen - popupHeight - margin
            )
        } else {
            // Fits neither below nor above, so it drops down directly under the view with no
            // margin.
            popupWindow.showAsDropDown(view, 0, 0)
        }
        TrackerUtils.trackEvent(
            "foody_driver_chat_window",
            "translation_selection_popup",
            operation = "impression"
        )
    }

    private fun createPopupWindow(
        view: View,
        isShowOriginActionVisible: Boolean,
        text: String?,
        message: TextMessage
    ): PopupWindow {
        val contentView = inflate(context, R.layout.chat_popup_menu_layout, null)
        // The final true makes the popup window focusable.
        val popupWindow = PopupWindow(
            contentView,
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT,
            true
        )
        val elevation = DimenUtil.dpToPx(4)
        popupWindow.elevation = elevation.toFloat()

        val itemCopy = contentView.findViewById<ConstraintLayout>(R.id.item_copy)
        val itemToggleOriginal = contentView.findViewById<ConstraintLayout>(R.id.item_toggle_origin)
        val tvToggleOriginText = contentView.findViewById<TextView>(R.id.tv_toggle_original)
        val divider = contentView.findViewById<View>(R.id.divider)

        // ====== Show translation option ======
        itemToggleOriginal.visibility = if(isShowOriginActionVisible) VISIBLE else GONE
        divider.visibility = if(isShowOriginActionVisible) VISIBLE else GONE
        val originalText = binding.remoteTextContainer.originText
        // The label follows the original text's current visibility: hide when it is shown, show
        // otherwise.
        tvToggleOriginText.text = ResourceUtils.getResString(
            if(originalText.visibility == VISIBLE)
                R.string.hide_origin
            else
                R.string.show_origin
        )

        itemCopy.setOnClickListener {
            val textObj = JsonObject()
            textObj.addProperty("option_type", "copy_text")
            TrackerUtils.trackEvent("foody_driver_chat_window", "translation_selection_popup", operation = "click", data = textObj)
            // A null text is copied as an empty string.
            copyToClipboard(text?:"")
            popupWindow.dismiss()
        }
        itemToggleOriginal.setOnClickListener {
            val textObj = JsonObject()
            val option = if(binding.remoteTextContainer.originText.visibility == VISIBLE){
                "hide_original"
            }else {
                "show_original"
            }
            textObj.addProperty("option_type", option)

            TrackerUtils.trackEvent("foody_driver_chat_window", "translation_selection_popup", operation = "click", data = textObj)
            // Visibility is read again at click time: code 4 when the original is visible, 3 when
            // it is hidden. This view does not change originText itself.
            if(binding.remoteTextContainer.originText.visibility == VISIBLE){
                listener?.onClicked(message, 4)
            } else {
                listener?.onClicked(message, 3)
            }
            popupWindow.dismiss()
        }

        // Runs however the popup closes and swaps back to the undimmed drawable that matches
        // isRead.
        popupWindow.setOnDismissListener {
            view.setBackgroundResource(if (message.isRead) R.drawable.chat_local_item_bg else R.drawable.chat_remote_item_bg)
        }

        return popupWindow
    }

    private fun copyToClipboard(text: String?) {
        // If the service lookup does not yield a ClipboardManager, the safe cast gives null;
        // nothing is copied, but the toast still shows.
        val clipboard = context?.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
        val clip = ClipData.newPlainText("chatTextMsg", text)
        clipboard?.setPrimaryClip(clip)
        ToastUtil.showToast(
            context,
            context.getString(R.string.chat_copy_text_toast),
            Toast.LENGTH_SHORT
        )
    }

    /**
     * Inflates and binds a fresh layout and replaces any previous child, so calling it again
     * discards the old binding. It returns this view, not the inflated root.
     */
    override fun initView(isLocalMessage: Boolean): View {
        this.isLocalMessage = isLocalMessage
        val rootView = inflate(
            context,
            R.layout.chat_text_item_view, null
        )
        binding = ChatTextItemBinding.bind(rootView)
        removeAllViews()
        addView(rootView)
        return this
    }


    /**
     * An inner class, so it can reach the item view's context and resources.
     */
    private inner class UrlClickableSpan(val message: TextMessage) : ClickableSpan() {
        override fun onClick(widget: View) {
            // Whitelisted censored links go through a confirmation dialog first; all others open
            // at once through openUrl.
            if (message.isCensoredWhitelisted) {
                // show scary message
                val confirmDialogInfo = ConfirmDialogInfo(
                    ResourceUtils.getResString(R.string.chat_title_confirm_navigation),
                    1,
                    ResourceUtils.getResString(R.string.chat_link_alert_message),
                    ResourceUtils.getResString(R.string.chat_navigation_ok),
                    ResourceUtils.getResString(R.string.chat_navigation_cancel),
                    2
                )
                // The view's context must be an Activity, because the activity argument of this
                // request casts it.
                val popRequest = PopRequest(
                    "ChatUrlNavigationDialog",
                    confirmDialogInfo,
                    callback = object : ConfirmDialog.ConfirmDialogCallback {
                        override fun onPopRequestFinished(
                            dialog: ConfirmDialog?,
                            flag: Int,
                            extras: JsonObject?
                        ) {
                            // Navigation happens only when the callback reports flag -1; any other
                            // flag does nothing.
                            if (flag == -1) {
                                ChatOrderHelper.navigateToUrl(message.textContent)
                            }
                        }
                    },
                    activity = context as Activity
                )

                // A new DialogDispatcher is created on each click to send the request.
                val popupDispatcher = DialogDispatcher()
                popupDispatcher.dispatch(popRequest)

            } else {
                ChatOrderHelper.openUrl(message.textContent)
            }
        }

        /**
         * Link colour follows isRead: white when true, chat_link_text_color otherwise, always
         * underlined.
         */
        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            if (message.isRead) {
                ds.color = resources.getColor(R.color.white)
            } else {
                ds.color = resources.getColor(R.color.chat_link_text_color)
            }
            ds.isUnderlineText = true
        }
    }
}
