package coreserver

/** The core-server connection. */
typealias CoreServer = core.CoreServer
