package deletion

/** One condition an account must meet before it can be deleted, and whether it is met. */
data class DeletionRequirement(val description: String, val fulfilled: Boolean)
