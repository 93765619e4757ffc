package webbridge

import com.dalveren.tob.acc.SourceOperation
import com.dalveren.tob.acc.ToBAccountManager
import com.google.gson.JsonObject
import navigation.NavigationService

/** The account SDK's navigator and sign-in source. */
internal val ToBAccountManager.tracker: NavigationService?
    get() = getTracker()

internal val ToBAccountManager.sourceOperation: SourceOperation
    get() = getSourceOperation()

/** Broadcasts a page's notice to the host app. */
internal fun ToBAccountManager.sendBroadcastEvent(action: String, data: JsonObject?) =
    sendBroadcastEvent(key = action, payload = data)
