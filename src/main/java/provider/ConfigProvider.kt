package provider

/** Where the DNS settings come from. */
interface ConfigProvider
