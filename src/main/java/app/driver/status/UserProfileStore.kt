/*
 * Holds the raw user-profile JSON in a StringPreference under store "UserProfileRspSpStore" and
 * key userProfileRawRsp. Its default is the JSON of a default-constructed UserProfileResponse.
 */
package app.driver.status

import com.dalveren.foody.driver.user.model.UserProfileResponse
import json.JsonConverter
import util.LazyFactory
import preferences.StringPreference

class UserProfileStore {
    private val store = StringPreference(
        "UserProfileRspSpStore",
        "userProfileRawRsp",
        loadDefaultProfile()
    )

    var userProfileRawRsp: String by store

    companion object {
        private val defaultProfileLazy =
            LazyFactory.create { JsonConverter.toJson(UserProfileResponse()) }

        private fun loadDefaultProfile(): String {
            return defaultProfileLazy.value
        }
    }
}
