/*
 * Contract for describing the device's active network as a label and a numeric code.
 */
package network

import android.content.Context

interface NetworkInfoProvider {
    fun getNetworkTypeName(context: Context?): String
    fun getNetworkTypeCode(context: Context?): Int
}
