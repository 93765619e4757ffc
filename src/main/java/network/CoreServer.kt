package network

/** The core-server connection. */
typealias CoreServer = core.CoreServer
