package provider

/** DNS settings kept on the device. */
class LocalConfigProvider : ConfigProvider
