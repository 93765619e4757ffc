package core

/** The debug switches under the name the APM log writer uses. */
typealias DebugSwitches = b90.DebugSwitches
