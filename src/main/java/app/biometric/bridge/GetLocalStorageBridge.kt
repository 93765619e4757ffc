/*
 * Answers the getDataFromLocalStorage bridge call by looking up a string in UserInfoStore under
 * the caller's key and returning it in data with errorCode 0. A missing key yields errorCode 1 and
 * skips the lookup. A key with no stored value still succeeds, and data carries whatever getString
 * returns.
 */
package app.biometric.bridge

import android.content.Context
import app.auth.UserInfoStore
import com.google.gson.annotations.SerializedName
import app.bridge.BridgeHandler

class GetLocalStorageBridge(
    context: Context
): BridgeHandler<GetLocalStorageBridge.GetLocalStorageParams, GetLocalStorageBridge.GetLocalStorageResponse>(
    context,
    GetLocalStorageParams::class.java,
    GetLocalStorageResponse::class.java
) {
    override fun handleRequest(params: GetLocalStorageParams?) {
        val key = params?.key
        if (key == null) {
            emitResponse(
                GetLocalStorageResponse(1, "key is null")
            )
            return
        }
        emitResponse(
            GetLocalStorageResponse(
                0,
                data = UserInfoStore.getString(key)
            )
        )
    }

    override fun getMethodName(): String {
        return "getDataFromLocalStorage"
    }

    class GetLocalStorageParams {
        @SerializedName("key")
        var key: String? = null
    }

    class GetLocalStorageResponse(
        @SerializedName("errorCode")
        private val errorCode: Int,
        @SerializedName("errorMessage")
        private val errorMessage: String? = null,
        @SerializedName("data")
        private val data: String? = null
    )
}
