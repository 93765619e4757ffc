package core

/** The debug switches. */
typealias DebugSwitches = b90.DebugSwitches
