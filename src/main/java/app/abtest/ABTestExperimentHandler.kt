/*
 * Answers a bridge request for an A/B experiment value. It reads the experiment name from the
 * request, looks it up through the manager from ToBAccountManager's config, and sends the result
 * with sendResponse. Error responses carry code 1 and an empty data object; success carries code 0
 * and no message.
 */
package app.abtest

import android.content.Context
import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName
import bridge.BridgeHandler
import com.dalveren.tob.acc.ToBAccountManager

class ABTestExperimentHandler(
    context: Context,
) : BridgeHandler<ABTestExperimentHandler.Request2, ABTestExperimentHandler.Response2>(
        context,
        ABTestExperimentHandler.Request2::class.java,
        ABTestExperimentHandler.Response2::class.java,
    ) {
    override fun getModuleName(): String = "getToBABTestExperiment"

    /**
     * A null request and a name that is empty or only whitespace are both rejected before the
     * manager is consulted.
     */
    override fun fetchExperiment(params: Request2?) {
        try {
            val experimentName = params?.name
            if (experimentName.isNullOrBlank()) {
                sendResponse(Response2.createError("Experiment name is required"))
                return
            }

            val abTestManager = ToBAccountManager.getConfig().abTestManager
            // The config may hold no manager, and that case gets its own error text.
            if (abTestManager == null) {
                sendResponse(Response2.createError("ABT Manager not configured"))
                return
            }

            val experimentValue = abTestManager.get(experimentName)
            sendResponse(Response2.createSuccess(experimentValue))
        } catch (e: Exception) {
            sendResponse(Response2.createError(e.message ?: "Unknown error"))
        }
    }

    companion object

    /**
     * Request structure for getting ABT experiment value
     */
    class Request2 {
        /**
         * The name of the experiment to get value for
         */
        @SerializedName("name")
        var name: String? = null
            /**
             * The setter is private, so other code can read the name but cannot assign it.
             */
            private set
    }

    /**
     * Response structure for getting ABT experiment value
     */
    class Response2(
        @SerializedName("error")
        private val error: Int,
        @SerializedName("errorMessage")
        private val errorMessage: String?,
        @SerializedName("data")
        private val data: JsonObject,
    ) {
        companion object {
            /**
             * Data is an empty JsonObject rather than null, so the data field is always present.
             */
            fun createError(errorMessage: String): Response2 = Response2(1, errorMessage, JsonObject())

            fun createSuccess(data: JsonObject): Response2 = Response2(0, null, data)
        }
    }
}
