package request

/** Runtime permissions a page checks without asking for them. */
class PermissionCheckRequest(
    val permissions: Array<String>,
)
