package network

/** The core-server connection, under the name the message parser imports. */
typealias CoreServer = core.CoreServer
