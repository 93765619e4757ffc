/*
 * Shows a full-height consent prompt with a "later" button that dismisses it and a "continue"
 * button that forwards to a caller-supplied listener. ConsentPromptDialogBuilder requires an
 * Activity, sets it as owner and the cancelable flag, then binds the buttons and optional dismiss
 * listener. Show and dismiss are ignored while the owner activity counts as invalid.
 */
package app.consent

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.res.Resources
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import app.aop.AopHelper
import com.dalveren.android.base.roboto.widget.RobotoTextView
import com.dalveren.foody.driver.th.R
import util.ActivityUtils

class ConsentPromptDialog(context: Context, themeResId: Int) : Dialog(context, themeResId) {

    private lateinit var rootLayout: LinearLayout

    init {
        setupLayout()
    }

    override fun dismiss() {
        if (canShow()) {
            super.dismiss()
        }
    }

    override fun show() {
        if (canShow()) {
            super.show()
        }
    }

    /**
     * Delegates the validity check to ActivityUtils for whatever ownerActivity is at call time.
     */
    private fun canShow(): Boolean {
        return !ActivityUtils.isInvalid(ownerActivity)
    }

    /**
     * When the layout resource cannot be found, it logs the exception, asks AopHelper to recover
     * resources for the owner activity, and returns early, so rootLayout and the window settings
     * are left unset.
     */
    private fun setupLayout() {
        try {
            setContentView(R.layout.dialog_spx_consent)
        } catch (e: Resources.NotFoundException) {
            AopHelper.logException(e)
            AopHelper.recoverResources(ownerActivity)
            return
        }
        rootLayout = findViewById(R.id.dialog_root)
        window?.run {
            setGravity(Gravity.BOTTOM)
            attributes.width = ViewGroup.LayoutParams.MATCH_PARENT
            // Unlike the web dialog, the height fills the screen rather than wrapping its content.
            attributes.height = ViewGroup.LayoutParams.MATCH_PARENT
        }
    }

    private fun onLaterClick(view: View) {
        dismiss()
    }

    /**
     * The continue handler looks up the builder's listener when clicked, so a listener changed on
     * the builder afterwards is still used.
     */
    private fun bindButtons(builder: ConsentPromptDialogBuilder) {
        findViewById<RobotoTextView>(R.id.tv_later).setOnClickListener(::onLaterClick)
        findViewById<RobotoTextView>(R.id.tv_continue).setOnClickListener { view ->
            builder.getClickListener()?.onClick(view)
        }
        builder.getDismissListener()?.let(this::setOnDismissListener)
    }

    class ConsentPromptDialogBuilder {
        private var cancelable = true
        private var clickListener: View.OnClickListener? = null
        private var dismissListener: DialogInterface.OnDismissListener? = null

        @Throws(IllegalArgumentException::class)
        fun build(context: Context): ConsentPromptDialog {
            // A non-Activity context raises IllegalArgumentException, because the dialog needs an
            // owner activity for its show and dismiss checks.
            val owner = context as? Activity
                ?: throw IllegalArgumentException("missing owner activity")
            return ConsentPromptDialog(owner, R.style.ActionSheet_Dialog).apply {
                setOwnerActivity(owner)
                setCancelable(cancelable)
                bindButtons(this@ConsentPromptDialogBuilder)
            }
        }

        fun setCancelable(cancelable: Boolean): ConsentPromptDialogBuilder {
            this.cancelable = cancelable
            return this
        }

        fun setClickListener(clickListener: View.OnClickListener): ConsentPromptDialogBuilder {
            this.clickListener = clickListener
            return this
        }

        fun getClickListener() = clickListener

        fun getDismissListener() = dismissListener

        fun setDismissListener(dismissListener: DialogInterface.OnDismissListener): ConsentPromptDialogBuilder {
            this.dismissListener = dismissListener
            return this
        }
    }
}
