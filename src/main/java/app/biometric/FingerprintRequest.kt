/*
 * Serializes an entry point and an optional device fingerprint to JSON; Gson's defaults leave out
 * a null fingerprint entirely.
 */
package app.biometric

import com.google.gson.GsonBuilder
import com.google.gson.annotations.SerializedName

class FingerprintRequest(
  @SerializedName("entry_point") private val entryPoint: Int,
  @SerializedName("security_device_fingerprint") private val fingerprint: String?
) {
  fun toJson(): String = GsonBuilder().create().toJson(this, FingerprintRequest::class.java)
}
