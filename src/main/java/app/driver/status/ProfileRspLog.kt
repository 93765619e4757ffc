/*
 * Lazily formats a successful profile response into the tier entrance log message.
 */
package app.driver.status

import com.dalveren.foody.driver.user.model.UserProfileResponse
import result.ApiResult

internal class ProfileRspLog(private val result: ApiResult.Success<UserProfileResponse>) : () -> String {
    override fun invoke(): String = "postTierInfoByProfileRsp() >>> $result"
}
