/*
 * Bundles a status code with optional data and message in an immutable response that can only be
 * built through the companion factories; toString renders it as JSON through Gsons.DEFAULT.
 */
package app.level

import com.dalveren.android.base.common.gson.Gsons

@Deprecated("Using DataResponse instead of")
class ApiResponse<T> private constructor(val code: Int, val data: T? = null, val message: String? = null){
    override fun toString(): String {
        return Gsons.DEFAULT.toJson(this)
    }
    companion object ApiResponseFactory {
        fun <T> success(code: Int, data: T, message: String?) =
            ApiResponse(code, data, message)

        /**
         * Data becomes an empty string rather than null, typed as Any.
         */
        fun error(code: Int, message: String?) =
            ApiResponse<Any>(code, "", message)

        fun empty(): ApiResponse<Any> = ApiResponse(code = 0)

        /** The factory itself, for Java callers that reach it as `ApiResponse.factory`. */
        @JvmField
        val factory: ApiResponseFactory = this

        /** Code 0, nothing else. */
        fun success(): ApiResponse<Any> = empty()

        fun failure(code: Int, message: String?): ApiResponse<Any> = error(code, message)

        /**
         * Unlike the three-argument success, data here may be null.
         */
        fun <T> create(code: Int, data: T?, message: String?): ApiResponse<T> = ApiResponse(code, data, message)
    }
}
