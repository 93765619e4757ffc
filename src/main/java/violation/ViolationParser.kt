package violation

import actiondata.ActionContent

/** Reads the violation notices of the notification center. */
object ViolationParser {
    /** The page the notice leads to, "" when it has none. */
    fun parseRedirectUrl(actionContent: ActionContent): String = actionContent.redirectUrl.orEmpty()
}
