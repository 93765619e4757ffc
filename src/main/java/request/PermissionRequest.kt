package request

/** Runtime permissions a page asks for; the answer comes back under [requestCode]. */
class PermissionRequest(
    val permissions: Array<String>,
    val requestCode: Int,
)
