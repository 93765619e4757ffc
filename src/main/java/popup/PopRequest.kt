package popup

import android.app.Activity
import android.os.Parcelable
import com.google.gson.JsonObject
import popcore.ConfirmDialog

/**
 * A request to show one pop: its name (the pop key that picks the factory), its data, an optional id
 * (pops of one name are told apart by it), whether the user may cancel it, whether it shows at once
 * over other pops ([priority]; otherwise it waits its turn), the activity a dialog pop shows on, and
 * the requester's listeners. Callers name the same parts in several ways; each secondary
 * constructor takes one caller's names.
 */
class PopRequest(
    private val name: String,
    private val data: Parcelable,
    private val popId: String? = null,
    private val cancelable: Boolean = true,
    private var priority: Boolean = true,
    private val activity: Activity? = null,
    callback: ConfirmDialog.ConfirmDialogCallback? = null,
    dismissListener: ConfirmDialog.PopDismissListener? = null,
    cancelListener: ConfirmDialog.PopCancelListener? = null,
) {
    /** The dispatcher group the request was sent through; a dispatcher clears only its own. */
    private var group: String? = null

    private val listeners = Listeners(callback, dismissListener, cancelListener)

    constructor(name: String, data: Parcelable, isAsync: Boolean) :
        this(name, data, null, true, !isAsync, null, null, null, null)

    constructor(name: String, data: Parcelable, confirmCallback: ConfirmDialog.ConfirmDialogCallback) :
        this(name, data, null, true, true, null, confirmCallback, null, null)

    /** [confirmCallback] gets the pop, which button or choice ended it, and what was chosen. */
    constructor(name: String, data: Parcelable, confirmCallback: (ConfirmDialog, Int, JsonObject) -> Unit) :
        this(name, data, object : ConfirmDialog.ConfirmDialogCallback {
            override fun onClick(pop: ConfirmDialog, which: Int, data: JsonObject) = confirmCallback(pop, which, data)
        })

    constructor(name: String, data: Parcelable, activity: Activity?, cancelCallback: ConfirmDialog.PopCancelListener) :
        this(name, data, null, true, true, activity, null, null, cancelCallback)

    constructor(
        name: String,
        data: Parcelable,
        context: Activity?,
        cancelable: Boolean,
        callback: ConfirmDialog.ConfirmDialogCallback?,
    ) : this(name, data, null, cancelable, true, context, callback, null, null)

    constructor(
        type: String,
        info: Parcelable,
        cancelable: Boolean,
        callback: ConfirmDialog.ConfirmDialogCallback?,
        activity: Activity?,
    ) : this(type, info, null, cancelable, true, activity, callback, null, null)

    constructor(
        name: String,
        info: Parcelable,
        popId: String?,
        isCancelable: Boolean,
        callback: ConfirmDialog.ConfirmDialogCallback?,
        dismissListener: ConfirmDialog.PopDismissListener?,
        cancelListener: ConfirmDialog.PopCancelListener?,
        activity: Activity?,
    ) : this(name, info, popId, isCancelable, true, activity, callback, dismissListener, cancelListener)

    constructor(
        popKey: String,
        info: Parcelable,
        popId: String?,
        showImmediately: Boolean,
        callback: ConfirmDialog.ConfirmDialogCallback?,
    ) : this(popKey, info, popId, true, showImmediately, null, callback, null, null)

    constructor(name: String, popId: String?, data: Parcelable, priority: Boolean) :
        this(name, data, popId, true, priority, null, null, null, null)

    constructor(
        dialogInfo: String,
        extra: Parcelable,
        highPriority: Boolean,
        popDismissListener: ConfirmDialog.PopDismissListener?,
    ) : this(dialogInfo, extra, null, true, highPriority, null, null, popDismissListener, null)

    constructor(
        tag: String,
        data: Parcelable,
        callback: ConfirmDialog.ConfirmDialogCallback?,
        force: Boolean,
        activity: Activity?,
    ) : this(tag, data, null, true, force, activity, callback, null, null)

    constructor(
        popupBizName: String,
        dialogInfo: Parcelable,
        buttonListener: ConfirmDialog.ConfirmDialogCallback?,
        cancelListener: ConfirmDialog.PopCancelListener?,
        dismissListener: ConfirmDialog.PopDismissListener?,
        activity: Activity?,
    ) : this(popupBizName, dialogInfo, null, true, true, activity, buttonListener, dismissListener, cancelListener)

    fun getPopType(): String = name

    fun getScene(): Parcelable = data

    fun getPopId(): String? = popId

    fun isCancelable(): Boolean = cancelable

    fun getPriority(): Boolean = priority

    fun getActivity(): Activity? = activity

    fun getGroup(): String? = group

    fun setGroup(group: String?) {
        this.group = group
    }

    fun getExtra(): Listeners = listeners

    /** Makes the request show at once, over any pop on screen. */
    fun withPriority(): PopRequest = apply { priority = true }

    /** The requester's listeners, carried by the pop in its [popinfo.ExtraConfig]. */
    class Listeners(
        val callback: ConfirmDialog.ConfirmDialogCallback?,
        val dismissListener: ConfirmDialog.PopDismissListener?,
        val cancelListener: ConfirmDialog.PopCancelListener?,
    )
}
