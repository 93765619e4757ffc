/*
 * True only for a Failure result whose error is a CacheHit; every other result gives false.
 */
package prefetch.util

import result.ApiResult

internal fun ApiResult<*>.isCacheHit(): Boolean {
    return this is ApiResult.Failure && error is CacheHit
}
