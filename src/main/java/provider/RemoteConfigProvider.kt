package provider

/** DNS settings from the app config the server sends. */
class RemoteConfigProvider : ConfigProvider
