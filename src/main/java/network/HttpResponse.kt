package network

/** An HTTP answer as Retrofit gives it. */
typealias HttpResponse<T> = retrofit2.Response<T>
