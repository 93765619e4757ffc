package clientconfig

import okhttp3.OkHttpClient

/** What the download service downloads with: the HTTP client (none: its own). */
class DownloadClientConfig(val client: OkHttpClient? = null)
