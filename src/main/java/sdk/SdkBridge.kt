package sdk

import android.content.Context
import com.dalveren.shpssdk.SPSType

/**
 * What the app asks of the security SDK: soft and long tokens, the risk token, the device risks
 * found and seed planting. The startup's SafetyInitTask registers the SDK's implementation.
 */
interface SdkBridge {
    fun getSoftToken2(uid: String): String

    fun getRiskSync2(context: Context): List<SPSType>

    fun softTokenInit2(sessionId: String): String?

    fun getRiskToken2(context: Context): String

    fun getLongToken(): String

    fun isInitialised(context: Context): Boolean

    fun plantSeed2(uid: String, sessionId: String, seed: String): Boolean
}
