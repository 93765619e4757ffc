/* Stand-in for Google Play services' "Play services are not available" error (play-services-base). */
package com.google.android.gms.common

class GooglePlayServicesNotAvailableException(val errorCode: Int) : Exception("Google Play services not available: $errorCode")
