package chat.biz

import bizid.BizIdValidator

/** Whether the chat serves this business id. */
fun Int.isSupported(): Boolean = BizIdValidator.isValid(this)
