package app.config

/** The server settings, under the name the delivery popups import. */
typealias ServerConfig = server.ServerConfig
