package coreserver

/** The core-server connection, under the name the chat repository and send task import. */
typealias CoreServer = core.CoreServer
