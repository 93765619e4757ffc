package config

/** The settings a storage record is collected under: the storage monitor's remote settings. */
typealias ExtraConfig = RemoteConfig.StorageConfig
