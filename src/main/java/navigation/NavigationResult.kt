package navigation

/** How a launch went: opened, or failed with the code handed to the failure callback. */
class NavigationResult(val success: Boolean, val failureCode: Int = 0)
