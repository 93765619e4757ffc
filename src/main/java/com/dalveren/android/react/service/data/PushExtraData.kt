package com.dalveren.android.react.service.data

/** Extra data a push hands to the page it opens: [pushFlags] is the number given in [flags], or -1 when there is none. */
data class PushExtraData(val flags: String) {
    val pushFlags: Int get() = flags.trim().toIntOrNull() ?: -1
}
