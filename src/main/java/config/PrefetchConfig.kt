package config

/** The prefetch config, under the package the prefetch service imports it from. */
typealias PrefetchConfig = prefetch.config.PrefetchConfig
