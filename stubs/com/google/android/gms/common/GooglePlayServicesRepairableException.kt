/* Stand-in for Google Play services' "Play services need repair" error (play-services-base). */
package com.google.android.gms.common

class GooglePlayServicesRepairableException(val connectionStatusCode: Int, message: String) : Exception(message)
