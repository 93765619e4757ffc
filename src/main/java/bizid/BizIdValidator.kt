package bizid

/**
 * Business ids the chat serves: 1 food orders, 4 instant parcels, 6 buyer-driver chats.
 */
object BizIdValidator {
    fun isValid(bizId: Int): Boolean = bizId == 1 || bizId == 4 || bizId == 6
}
