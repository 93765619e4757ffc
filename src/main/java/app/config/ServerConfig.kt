package app.config

/** The server settings. */
typealias ServerConfig = server.ServerConfig
