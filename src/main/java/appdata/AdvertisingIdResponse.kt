package appdata

import routing.AdvertisingIdData

/** The device's advertising id, as the account SDK and the React Native bridge ask for it. */
class AdvertisingIdResponse(val advertisingId: String) : AdvertisingIdData()
