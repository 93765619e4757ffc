/*
 * Shows a list of items as a dialog pinned to the bottom of the screen and filling the window,
 * assembled through the nested Builder. Construction runs init, which inflates the layout and
 * sizes the window. build then sets the owner activity and cancelability, and populate adds one
 * row per item and wires the close button, the cancel callback and the outside-tap handler. Item
 * taps and the close button dismiss first and then notify whatever listener is set at that moment.
 * show and dismiss do nothing once ActivityUtils reports the owner activity invalid.
 */
package app.orderlist

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.res.Resources
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import app.aop.AopHelper
import com.dalveren.foody.driver.popmanager.popactivity.popview.actionsheet.ActionSheetItem
import com.dalveren.foody.driver.th.R
import ui.ActionSheet
import util.ActivityUtils
import ext.throttleClick

class ActionSheetDialog2(
        context: Context,
        theme: Int) : Dialog(context, theme) {
    class Builder {
        private var cancelable = true
        private val items = ArrayList<ActionSheetItem>()
        @Throws(IllegalArgumentException::class)
        fun build(context: Context): ActionSheetDialog2 {
            // Only an Activity context is accepted; any other Context throws before a dialog is
            // created.
            val activity = context as? Activity ?: throw IllegalArgumentException("missing owner activity")
            val builder = ActionSheetDialog2(activity, R.style.ActionSheet_Dialog)
            // The owner activity is set only after construction, and canShow reads it from then
            // on.
            builder.ownerActivity = activity
            builder.setCancelable(cancelable)
            // Rows can only be added here, after the constructor's init has inflated the layout
            // and assigned mRootView.
            applyBuilder(builder, this)
            return builder
        }
        fun addItems(items: List<ActionSheetItem>): Builder {
            this.items.addAll(items)
            return this
        }
        fun setCancelable(cancelable: Boolean): Builder {
            this.cancelable = cancelable
            return this
        }
        val isCancelable: Boolean get() = cancelable
        fun getItems(): ArrayList<ActionSheetItem> { return items }
    }

    companion object {
        private fun applyBuilder(dialog: ActionSheetDialog2, builder: Builder) {
            dialog.populate(builder)
        }
        private fun notifyCanceled(dialog: ActionSheetDialog2, dialogInterface: DialogInterface?) {
            dialog.listener?.onCanceled()
        }
        private fun onOutsideClick(dialog: ActionSheetDialog2, view: View) {
            dialog.cancel()
        }
    }

    override fun dismiss() {
        // Skipping super keeps dismiss from touching a window whose activity is no longer usable.
        if (canShow()) super.dismiss()
    }
    override fun show() {
        if (canShow()) super.show()
    }

    private lateinit var mRootView: LinearLayout
    private fun initLayout() {
        try {
            setContentView(R.layout.order_list_dialog)
        } catch (e: Resources.NotFoundException) {
            AopHelper.logError(e)
            AopHelper.recover(this.ownerActivity)
            return
        }
        mRootView = findViewById(R.id.dialog_root)

        // Bottom gravity combined with match-parent width and height makes the sheet's content
        // view cover the whole screen.
        window?.apply {
            setGravity(Gravity.BOTTOM)
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT
            attributes.height = WindowManager.LayoutParams.MATCH_PARENT
        }
    }

    private fun populate(builder: Builder) {
        builder.getItems().forEachIndexed {index, it ->
            val showDivider = index != builder.getItems().lastIndex
            val v = ActionSheetItemView(it, showDivider, context)
            v.throttleClick {
                this@ActionSheetDialog2.dismiss()
                listener?.onItemClick(it)
            }
            mRootView.addView(v)
        }

        // The close button dismisses rather than cancels, so the cancel listener does not fire and
        // onCanceled is reported here directly.
        findViewById<View>(R.id.close).throttleClick {
            this@ActionSheetDialog2.dismiss()
            listener?.onCanceled()
        }

        // A Dialog holds one cancel listener, so a later setOnCancelListener by the caller
        // replaces this one.
        this.setOnCancelListener { di -> ActionSheetDialog2.notifyCanceled(this, di) }

        // A tap on the area around the sheet cancels the dialog
        if (builder.isCancelable) {
            // The content view fills the window, so taps that rows or the close button do not
            // consume land here.
            window?.decorView?.findViewById<View>(android.R.id.content)?.setOnClickListener {ActionSheetDialog2.onOutsideClick(this, it)}
        }
    }
    // Only show or dismiss while the owner activity is still usable
    private fun canShow(): Boolean { return !ActivityUtils.isActivityInvalid(ownerActivity) }

    init {
        initLayout()
    }

    var listener: ActionSheet.ActionSheetListener? = null
}
