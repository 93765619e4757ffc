/*
 * Builds a confirm-pop dialog from dialog info at construction: title, content, optional positive
 * and negative buttons, and a checkbox whose state is saved per pop name. show then only sets the
 * prepared layout as the activity's content.
 */
package popdialog

import android.view.LayoutInflater
import androidx.core.view.isVisible
import popcore.ConfirmDialog
import popui.PopActivity
import popui.PopView
import storage.KeyValueStoreFactory
import tracking.ConsentTracker
import app.ui.binding.DialogBinding
import ext.throttleClick as setOnSingleClickListener
import com.dalveren.foody.driver.popmanager.popactivity.popview.confirmdialog.TitleContentCheckBoxDialogInfo

class PopDialogView(
    pop: ConfirmDialog,
    dialogInfo: TitleContentCheckBoxDialogInfo,
    activity: PopActivity
) : PopView {

    private val prefs = KeyValueStoreFactory.get("DialogShowStatusKV")
    private val binding = DialogBinding.inflate(LayoutInflater.from(activity))

    init {
        with(binding) {
            titleMessageTitle.isVisible = dialogInfo.title.isNotBlank()
            titleMessageTitle.text = dialogInfo.title

            // 设置内容文本
            titleMessageContent.text =
                dialogInfo.content

            // A blank label leaves the button with no text set here and no click listener.
            if (dialogInfo.positiveTxt.isNotBlank()) {
                positive.text = dialogInfo.positiveTxt
                positive.setOnSingleClickListener {
                    // Clicks are tracked with -1 for positive and -2 for negative, and the
                    // activity finishes only when the matching dismiss flag is set.
                    with(ConsentTracker) { pop.track(-1) }
                    if (dialogInfo.posDismissAfterClick) {
                        activity.finish()
                    }
                }
            }
            if (dialogInfo.negativeTxt.isNotBlank()) {
                negative.text = dialogInfo.negativeTxt
                negative.setOnSingleClickListener {
                    with(ConsentTracker) { pop.track(-2) }
                    if (dialogInfo.negDismissAfterClick) {
                        activity.finish()
                    }
                }
            }

            // 按弹窗名记录勾选状态
            val popName = pop.popInfo().name
            // Each toggle overwrites the boolean stored under this pop's name in
            // DialogShowStatusKV.
            checkBox.setOnCheckedChangeListener { _, isChecked ->
                prefs.edit().putBoolean(popName, isChecked).apply()
            }

            // Registered in init, so this happens before show runs.
            activity.lifecycle.addObserver(this@PopDialogView)
        }
    }

    override fun show(popActivity: PopActivity) {
        popActivity.setContentView(binding.root)
    }

    companion object
}
