package com.dalveren.calneria.model

/** Which side of a call this app is on; [stringValue] is the name reports use. */
enum class CallType(val stringValue: String) {
    Caller("caller"),
    Receiver("receiver")
}
