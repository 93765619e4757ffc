/*
 * Stores a merchant id, merchant user id, gateway and device secret in one SharedPreferences file,
 * and signs requests with that secret. init must supply a context before sp is used, because the
 * sp getter throws when the weak reference is empty. The remaining helpers map error codes and
 * status values to codes and localized messages.
 */
package renreren.sdk.store

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import com.dalveren.foody.driver.th.R
import android.text.TextUtils
import com.dalveren.foody.common.framework.sp.SafelySpManager
import java.lang.ref.WeakReference
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.UUID

object RenrerenSpStore {
    /**
     * Weak, so the store does not keep the context alive; it stays empty until init is given one.
     */
    private var context: WeakReference<Context> = WeakReference(null)
    var environment: Int = 43981

    val userId: String
        get() = merchantUserId

    val currentGateway: String
        get() = gateway

    /**
     * These getters read the file on every call and return an empty string for a key that was
     * never saved.
     */
    val gateway: String
        get() = sp.getString(SP_KEY_RENREREN_GATEWAY, "")

    val merchantUserId: String
        get() = sp.getString(SP_KEY_MERCHANT_USER_ID, "")

    val linkingToken: String
        get() = sp.getString(SP_KEY_LINKING_TOKEN, "")

    private val sp: SharedPreferences
        get() {
            // Fails fast when init() was never given a context
            context.get()!!
            return SafelySpManager.getSafelySp(SP_NAME, Context.MODE_PRIVATE)!!
        }

    @SuppressLint("ApplySharedPref")
    private fun saveGateway(gateway: String) {
        // commit writes synchronously, so a read straight after sees the new value.
        sp.edit().putString(SP_KEY_RENREREN_GATEWAY, gateway).commit()
    }

    @SuppressLint("ApplySharedPref")
    private fun saveMerchantUserId(userId: String) {
        sp.edit().putString(SP_KEY_MERCHANT_USER_ID, userId).commit()
    }

    /**
     * Context is set first, so one call may pass a context and ids together. A null argument
     * leaves its stored value unchanged.
     */
    fun init(context: Context? = null, merchantId: String? = null, merchantUserId: String? = null, gateway: String? = null, environment: Int? = null) {
        context?.let { this.context = WeakReference(it) }
        environment?.let { this.environment = it }
        setMerchantId(merchantId)
        setMerchantUserId(merchantUserId)
        setGateway(gateway)
    }

    private fun setGateway(gateway: String?) {
        gateway?.let { saveGateway(it) }
    }

    private fun setMerchantId(merchantId: String?) {
        merchantId?.let { saveMerchantId(it) }
    }

    private fun setMerchantUserId(merchantUserId: String?) {
        merchantUserId?.let { saveMerchantUserId(it) }
    }

    @SuppressLint("ApplySharedPref")
    private fun saveMerchantId(merchantId: String) {
        sp.edit().putString(SP_KEY_MERCHANT_ID, merchantId).commit()
    }

    @Throws(NoSuchAlgorithmException::class)
    fun signRequest(vararg args: String): String {
        val sb = StringBuilder()
        sb.append(getOrCreateDeviceSecret())

        for (i in args.indices) {
            sb.append("^" + args[i])
        }

        val unsignedString = sb.toString()

        val md = MessageDigest.getInstance("SHA-256")
        val signedData = md.digest(unsignedString.toByteArray())
        val sb2 = StringBuilder()

        for (i in signedData.indices) {
            // Masking with 0xFF maps negative bytes to 0..255, and single digits get a leading
            // zero, so the 32-byte digest always yields 64 lowercase hex characters.
            var hex = Integer.toHexString(0xFF and signedData[i].toInt())
            if (hex.length == 1) {
                hex = "0$hex"
            }
            sb2.append(hex)
        }

        val stringSig = sb2.toString()

        LogWrapper.log("$unsignedString - $stringSig")

        return stringSig
    }

    private fun getResourceString(resId: Int): String {
        // Returns an empty string when the context was never set or has been collected.
        return context.get()?.resources?.getString(resId) ?: ""
    }

    @SuppressLint("ApplySharedPref")
    private fun getOrCreateDeviceSecret(): String {
        val prefs = sp
        var secret = prefs.getString(SP_KEY_DEVICE_SECRET, null)
        // The secret is made once and reused until the file is cleared, so every signature depends
        // on it.
        if (secret == null) {
            secret = UUID.randomUUID().toString()
            prefs.edit().putString(SP_KEY_DEVICE_SECRET, secret).commit()
        }
        return secret
    }

    fun getLinkingTokenFor(merchantUserId: String): String {
        // An empty id falls back to the plain linking token. Otherwise the key gets a suffix, e.g.
        // id "42" reads "sp_key_linking_token-42".
        if (TextUtils.isEmpty(merchantUserId)) {
            return linkingToken
        }
        return sp.getString(SP_KEY_LINKING_TOKEN + "-" + merchantUserId, "")
    }

    fun mapErrorCode(errorCode: Int): Int {
        // Only 20 and 104 are mapped explicitly: 20 becomes 0, 104 stays 104, and any other code
        // becomes 5.
        return when (errorCode) {
            20 -> 0
            104 -> 104
            else -> 5
        }
    }

    fun getStatusMessage(status: Int): String {
        // Statuses outside 1..8 fall back to the success message.
        val resId = when (status) {
            1 -> R.string.TWF_SDK_ALERT_MESSAGE_SUCCESS
            2 -> R.string.TWF_SDK_ALERT_MESSAGE_FAILED
            3 -> R.string.TWF_SDK_ALERT_MESSAGE_PAYMENT_FAILED
            4 -> R.string.TWF_SDK_ALERT_MESSAGE_PAYMENT_INSUFFICIENT_FUNDS
            5 -> R.string.TWF_SDK_ALERT_MESSAGE_PAYMENT_VIRTUAL_ACCOUNT_FAIL
            6 -> R.string.TWF_SDK_ALERT_MESSAGE_PAYMENT_INSUFFICIENT_BALANCE
            7 -> R.string.TWF_SDK_ALERT_MESSAGE_NETWORK
            8 -> R.string.TWF_SDK_ALERT_MESSAGE_UNKNOWN
            else -> R.string.TWF_SDK_ALERT_MESSAGE_SUCCESS
        }
        return getResourceString(resId)
    }

    private const val SP_NAME = "com.renreren.sdk.v2.sp.name"
    private const val SP_KEY_MERCHANT_ID = "sp_key_merchant_id"
    private const val SP_KEY_MERCHANT_USER_ID = "sp_key_merchant_user_id"
    private const val SP_KEY_LINKING_TOKEN = "sp_key_linking_token"
    private const val SP_KEY_RENREREN_GATEWAY = "sp_key_renreren_gateway"
    private const val SP_KEY_DEVICE_SECRET = "sp_key_device_secret"
}
