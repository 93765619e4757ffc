package appdata

/** The device's advertising id, as the account SDK asks for it. */
class AdvertisingIdResponse(val advertisingId: String)
