/*
 * Contract for turning a load request, or a bare context, into string cache keys.
 */
package image.request

import context.BaseContext

interface CacheKeyFactory {
    fun getCacheKey(interceptorRequest: InterceptorRequest): String

    fun getBaseKey(baseContext: BaseContext): String
}
