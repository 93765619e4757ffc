package app.prefetch2

import okhttp3.Request

/** PrefetchUtils' request helpers as top-level extensions, the form the cached APIs import. */
fun Request.addPrefetchHeader(): Request = with(PrefetchUtils) { this@addPrefetchHeader.addPrefetchHeader() }

fun Request.baseUrl(): String = with(PrefetchUtils) { this@baseUrl.baseUrl() }
