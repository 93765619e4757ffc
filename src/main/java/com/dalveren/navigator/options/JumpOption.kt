package com.dalveren.navigator.options

/** How a page is opened: on top of the current one, or replacing it. */
class JumpOption(val replaceCurrent: Boolean = false)
