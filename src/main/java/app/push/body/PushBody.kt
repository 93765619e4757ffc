package app.push.body

/** Base of the bodies that socket pushes carry, parsed from their JSON. */
open class PushBody
