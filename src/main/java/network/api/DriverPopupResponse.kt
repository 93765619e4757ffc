package network.api

/** The answer of /api/driver/popups; the app reads no field of it. */
class DriverPopupResponse
