package ixnotor

import okhttp3.Response
import okhttp3.ResponseBody

// OkHttp 3 exposes these as methods; the config manager reads them as properties.
internal val Response.code: Int get() = code()
internal val Response.message: String get() = message()
internal val Response.body: ResponseBody? get() = body()

