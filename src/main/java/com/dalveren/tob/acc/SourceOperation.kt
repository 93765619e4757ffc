package com.dalveren.tob.acc

/** Which account page was opened last, so the page's "done" notice is told as the right event. */
enum class SourceOperation { UNDEFINED, LOGIN, LOGIN_WITH_OTP, SIGNUP }
