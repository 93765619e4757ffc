package app.config3

/**
 * Push channel reconnect settings ("push_channel_reconnect_config"); the app reads no field of it.
 */
class PushChannelReconnectConfig
