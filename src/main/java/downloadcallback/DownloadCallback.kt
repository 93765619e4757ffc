package downloadcallback

/** The download listener, under the package the no-op service imports it from. */
typealias DownloadCallback = listener.DownloadListener
