package serviceconfig

/** The download service's config, under the package the no-op service imports it from. */
typealias ServiceConfig = clientconfig.DownloadClientConfig
