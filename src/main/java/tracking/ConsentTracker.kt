package tracking

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import logging.Logger2
import popcore.ConfirmDialog
import popinfo.PopConfig2
import popup.PopRequest

/**
 * Reports what the user did with a pop: a choice (which is -1 for the positive button or a picked
 * item, -2 for the negative one) goes to the requester's [ConfirmDialog.ConfirmDialogCallback] with
 * its data, a cancel to its [ConfirmDialog.PopCancelListener]; each is logged. Callers name the same
 * reports in several ways.
 */
object ConsentTracker {
    private const val TAG = "PopTracker"
    private val gson = Gson()

    val tracker: ConsentTracker get() = this

    fun describe(info: PopConfig2?): String = info?.let { "${it.name()}#${it.id()}" } ?: "null"

    fun describeInfo(info: PopConfig2?): String = describe(info)

    fun describePop(pop: ConfirmDialog?): String = describe(pop?.getInfo2())

    fun dialogKey(pop: ConfirmDialog?): String = describePop(pop)

    /** Hands the user's choice to the requester's callback. */
    fun trackClick(pop: ConfirmDialog?, which: Int, data: Any? = null) {
        pop ?: return
        Logger2.i(TAG) { "[${describePop(pop)}][click] which=$which" }
        listeners(pop)?.callback?.onClick(pop, which, toJson(data))
    }

    fun reportPopResult(pop: ConfirmDialog?, which: Int, data: Any?) = trackClick(pop, which, data)

    fun dismissPop(pop: ConfirmDialog?, which: Int, data: Any?) = trackClick(pop, which, data)

    fun complete(pop: ConfirmDialog?, which: Int, data: Any? = null) = trackClick(pop, which, data)

    fun ConfirmDialog?.dismissPop(which: Int) = trackClick(this, which)

    fun ConfirmDialog?.track(which: Int) = trackClick(this, which)

    /** Hands the user's cancel to the requester's cancel listener. */
    fun trackCancel(pop: ConfirmDialog?) {
        pop ?: return
        Logger2.i(TAG) { "[${describePop(pop)}][cancel]" }
        listeners(pop)?.cancelListener?.onCancel(pop)
    }

    fun dismiss(pop: ConfirmDialog?, data: Any? = null) = trackCancel(pop)

    fun onCancel(pop: ConfirmDialog?) = trackCancel(pop)

    fun onBackPressed(pop: ConfirmDialog?) = trackCancel(pop)

    fun onDismiss(pop: ConfirmDialog?) {
        Logger2.i(TAG) { "[${describePop(pop)}][dismiss]" }
    }

    fun onDestroyed(pop: ConfirmDialog?) {
        Logger2.i(TAG) { "[${describePop(pop)}][destroyed]" }
    }

    private fun listeners(pop: ConfirmDialog): PopRequest.Listeners? = pop.getConfig().extra as? PopRequest.Listeners

    private fun toJson(data: Any?): JsonObject = when (data) {
        null -> JsonObject()
        is JsonObject -> data
        is String -> runCatching { JsonParser.parseString(data).asJsonObject }.getOrElse { JsonObject() }
        is JsonElement -> if (data.isJsonObject) data.asJsonObject else JsonObject()
        else -> gson.toJsonTree(data).let { if (it.isJsonObject) it.asJsonObject else JsonObject() }
    }
}
