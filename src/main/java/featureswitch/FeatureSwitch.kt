package featureswitch

/**
 * A feature rolled out to a share of accounts: [percent] of 100, chosen by the account id.
 */
object FeatureSwitch {
    fun isEnabled(percent: Int, accountId: Any?): Boolean {
        if (percent <= 0) return false
        if (percent >= 100) return true
        val id = accountId?.toString() ?: return false
        val bucket = id.toLongOrNull()?.let { Math.floorMod(it, 100L).toInt() } ?: Math.floorMod(id.hashCode(), 100)
        return bucket < percent
    }
}
