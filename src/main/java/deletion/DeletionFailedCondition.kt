package deletion

/** One reason an account deletion was refused. */
data class DeletionFailedCondition(val description: String)
