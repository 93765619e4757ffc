/*
 * Builds and runs a bottom action sheet. Builder collects the items, the cancel text and whether
 * the sheet is cancelable. create() then makes the dialog on an Activity, sets that Activity as
 * owner and calls populate, which adds one row per item plus a cancel button. Each row and the
 * cancel button dismiss the dialog before notifying listener, and listener is read at click time,
 * so it may be set after create. show and dismiss both do nothing once the owner activity is
 * reported destroyed.
 */
package app.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import databinding.ActionSheetBinding
import ext.throttleClick as clickWithTrigger
import ext.isActivityDestroy
import res.ColorRes
import app.res.StringRes2
import res.ThemeRes

class ActionSheetDialog2(
    context: Context,
    themeId: Int
) : Dialog(context, themeId) {

    /**
     * Receives onItemSelected or onCanceled; while null, clicks only dismiss the sheet.
     */
    var listener: ActionSheetListener? = null

    private lateinit var binding: ActionSheetBinding

    init {
        initView()
    }

    override fun show() {
        if (shouldShow()) {
            super.show()
        }
    }

    override fun dismiss() {
        if (shouldShow()) {
            super.dismiss()
        }
    }

    private fun initView() {
        binding = ActionSheetBinding.inflate(LayoutInflater.from(context))
        setContentView(binding.root)

        window?.apply {
            setGravity(Gravity.BOTTOM)
            attributes.width = ViewGroup.LayoutParams.MATCH_PARENT
            attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT
        }
    }

    /**
     * Relies on ownerActivity, which create() sets before the dialog is returned.
     */
    private fun shouldShow(): Boolean {
        return !ownerActivity.isActivityDestroy()
    }

    private fun populate(builder: Builder) {
        builder.items.forEachIndexed { index, item ->
            val hasDivider = index != builder.items.lastIndex
            val itemView = ActionSheetItemView(item, hasDivider, context)
            itemView.clickWithTrigger {
                dismiss()
                listener?.onItemSelected(item)
            }
            binding.root.addView(itemView)
        }

        // 添加取消按钮
        val topHeight = 54f.dp
        val paddingTop = 10f.dp
        val cancelBtn = AppCompatTextView(context)

        // 10dp 间距
        val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, topHeight).apply {
            topMargin = paddingTop
        }
        cancelBtn.layoutParams = params
        // An empty cancelText, the Builder default, falls back to the StringRes2.cancel string.
        cancelBtn.text = builder.cancelText.ifEmpty { cancelBtn.resources.getString(StringRes2.cancel) }
        cancelBtn.textSize = 18F
        cancelBtn.gravity = Gravity.CENTER
        cancelBtn.setTextColor(cancelBtn.context.resources.getColor(ColorRes.cancelText))
        cancelBtn.setBackgroundColor(Color.WHITE)
        // Dismissing directly does not fire the cancel listener, so onCanceled is reported once
        // here rather than twice.
        cancelBtn.clickWithTrigger {
            dismiss()
            listener?.onCanceled()
        }

        // Covers cancel() from a back press and from cancelFromContent; both end in onCanceled.
        setOnCancelListener {
            notifyCanceled(it)
        }

        // Content-area taps cancel only when cancelable is true; setCancelable in create
        // separately governs back press.
        if (builder.cancelable) {
            window?.decorView?.findViewById<View?>(android.R.id.content)?.setOnClickListener {
                cancelFromContent(it)
            }
        }

        binding.root.addView(cancelBtn)
    }

    class Builder {

        val items = ArrayList<ActionSheetItem>()
        var cancelText: String = ""
        var cancelable: Boolean = true

        fun addItem(item: ActionSheetItem): Builder {
            items.add(item)
            return this
        }

        fun setCancelText(cancelStr: String): Builder {
            this.cancelText = cancelStr
            return this
        }

        fun setCancelable(cancelable: Boolean): Builder {
            this.cancelable = cancelable
            return this
        }

        @Throws(IllegalArgumentException::class)
        fun create(context: Context): ActionSheetDialog2 {
            // A non-Activity context makes requireNotNull throw IllegalArgumentException.
            val act = context as? Activity
            requireNotNull(act) {
                "missing owner activity"
            }
            val dialog = ActionSheetDialog2(act, ThemeRes.actionSheet)
            dialog.ownerActivity = act
            dialog.setCancelable(cancelable)
            dialog.populate(this)
            return dialog
        }
    }

    interface ActionSheetListener {
        fun onItemSelected(item: ActionSheetItem)

        fun onCanceled()
    }


    private fun notifyCanceled(di: DialogInterface) {
        listener?.onCanceled()
    }

    private fun cancelFromContent(contentView: View) {
        this.cancel()
    }
}
