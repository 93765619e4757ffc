package app.login

import retrofit2.Retrofit

/** Log lines of setting up the delivery API client. */
fun LogEmptyBaseUrl(message: String): String = "[delivery-api] $message"

fun LogNoNetworkService(message: String): String = "[delivery-api] $message"

fun LogBaseUrl(baseUrl: String, retrofit: Retrofit): String =
    "[delivery-api] base url $baseUrl, client ${retrofit.baseUrl()}"
