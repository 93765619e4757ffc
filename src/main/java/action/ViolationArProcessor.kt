/*
 * Turns fetched action content for the violation category into a dialog. On the main thread it
 * first checks that the app state allows a dialog and that the content yields a non-blank redirect
 * URL. It then reads the "dialogType" query parameter from that URL to pick a dialog type. The
 * title, content and URL go to DialogManager, whose callback opens the URL as a deep link when it
 * can be opened.
 */
package action

import android.net.Uri
import androidx.annotation.MainThread
import app.binding.DialogManager
import app.config2.AppStateManager
import app.foreground.AppContextHolder
import com.dalveren.protocol.shop.ActionCategory
import logging.Logger2
import violation.ViolationParser
import actiondata.ActionContent
import router.DeeplinkParser

/**
 * 违规检测通知处理器
 */
class ViolationArProcessor : BaseArProcessor() {

    companion object {
        private const val TAG = "ViolationARProcessor"
    }

    /**
     * The category value returned here ties this processor to one kind of notification.
     */
    override fun getType(): Int {
        return ActionCategory.ACTION_SHOPEE_FOOD_DRIVER_QMS.value
    }

    @MainThread
    override fun handleActionContent(actionContent: ActionContent) {
        showViolationDialog(actionContent)
    }

    @MainThread
    fun showViolationDialog(actionContent: ActionContent) {
        if (!AppStateManager.canShowDialog()) {
            Logger2.warn(TAG) { "can not show violation dialog because condition is not met." }
            return
        }
        val redirectUrl = ViolationParser.parseRedirectUrl(actionContent)
        if (redirectUrl.isBlank()) {
            Logger2.error(TAG) { "can not show violation dialog because redirectUrl is blank." }
            return
        }

        val uri = Uri.parse(redirectUrl)
        // getQueryParameter returns null when the parameter is absent, and that case falls through
        // to the final branch like any other value.
        val dialogType = uri.getQueryParameter("dialogType")
        // The query value maps to a different dialog type number, for example "...?dialogType=2"
        // leads to showDialog(3, ...), while "1" leads to showDialog(1, ...).
        if (dialogType == "1") {
            val title = actionContent.title()
            val content = actionContent.content()
            showDialog(1, title, content, uri)
        } else if (dialogType == "2") {
            val title = actionContent.title()
            val content = actionContent.content()
            showDialog(3, title, content, uri)
        } else {
            Logger2.warn(TAG) { "no need to show violation dialog. dialogType = $dialogType." }
        }
    }

    @MainThread
    fun showDialog(dialogType: Int, title: String?, content: String?, uri: Uri) {
        // Only null is rejected, so an empty title or content still produces a dialog, and a null
        // title stops before content is checked.
        if (title == null) {
            Logger2.error(TAG) { "show violation dialog failed because title is empty." }
            return
        }
        val title2 = String(title.toByteArray(Charsets.UTF_8), Charsets.UTF_8)
        if (content == null) {
            Logger2.error(TAG) { "show violation dialog failed because content is empty." }
            return
        }
        val content2 = String(content.toByteArray(Charsets.UTF_8), Charsets.UTF_8)

        Logger2.info(TAG) { "show violation dialog." }
        // The deep link is opened from the callback, so nothing happens until the dialog reports
        // back, and then only if the parser accepts the URI.
        DialogManager.showViolationDialog(dialogType, title2, content2, callback = {
            if (!DeeplinkParser.canOpen(uri)) {
                return@showViolationDialog
            }
            DeeplinkParser.open(AppContextHolder.getAppContext(), uri)
        })
    }
}
