package model

/** What the account page hands over when a sign-in finishes: the nonce and how it was notified. */
typealias TobLoginPayload = com.google.gson.JsonObject
