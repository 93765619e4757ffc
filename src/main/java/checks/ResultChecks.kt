/*
 * Only ApiResult.Success counts as success; null and other results do not.
 */
package checks

import result.ApiResult

object ResultChecks {
    fun isSuccess(result: ApiResult<*>?): Boolean = result is ApiResult.Success
}
