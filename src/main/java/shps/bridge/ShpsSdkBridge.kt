/*
 * Implements SdkBridge by forwarding each call to the SHPSSDK singleton and returning its result
 * as is.
 */
package shps.bridge

import android.content.Context
import com.dalveren.shpssdk.SHPSSDK
import com.dalveren.shpssdk.SPSType
import sdk.SdkBridge

class ShpsSdkBridge : SdkBridge {
    override fun getSoftToken2(uid: String): String {
        val token = SHPSSDK.getInstance().getSoftToken(uid)
        return token
    }

    override fun getRiskSync2(context: Context): List<SPSType> {
        val spsType = SHPSSDK.getInstance().getRiskSync(context)
        return spsType
    }

    override fun softTokenInit2(sessionId: String): String? {
        return SHPSSDK.getInstance().softTokenInit(sessionId)
    }

    override fun getRiskToken2(context: Context): String {
        val riskToken = SHPSSDK.getInstance().getRiskToken(context)
        return riskToken
    }

    override fun getLongToken(): String {
        val token = SHPSSDK.getInstance().getLongToken()
        return token
    }

    /**
     * The context argument is not passed on; the answer comes from the singleton alone.
     */
    override fun isInitialised(context: Context): Boolean {
        return SHPSSDK.getInstance().isInitialised()
    }

    override fun plantSeed2(uid: String, sessionId: String, seed: String): Boolean {
        return SHPSSDK.getInstance().plantSeed(uid, sessionId, seed)
    }
}
