package app.driver.status

import okhttp3.Response
import okhttp3.ResponseBody

// OkHttp responses' fields, read as properties in this package.

/** OkHttp 3 keeps these as methods. */
internal val Response.code: Int get() = code()
internal val Response.message: String get() = message()
internal val Response.body: ResponseBody? get() = body()
