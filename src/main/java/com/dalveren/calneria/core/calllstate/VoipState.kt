package com.dalveren.calneria.core.calllstate

/**
 * States of the one call the app holds at a time, in the order a call goes through them:
 * INITIALIZING while a call is being set up, RINGING (incoming) or DIALING (outgoing) until the
 * other side answers, CONNECTING while an accepted call joins its channel, CONNECTED during the
 * talk, DISCONNECTED once it ended and RELEASED when the voice engine has let it go.
 */
enum class VoipState {
    INITIALIZING,
    RINGING,
    DIALING,
    CONNECTING,
    CONNECTED,
    DISCONNECTED,
    RELEASED;

    /** Ringing or dialing: the other side has not answered yet. */
    fun isWaitingForConnected(): Boolean = this == RINGING || this == DIALING

    /** A call is under way, from ringing or dialing until it ends. */
    fun isInCall(): Boolean = isWaitingForConnected() || this == CONNECTING || this == CONNECTED

    /** The call page has something to show: a call under way. */
    fun isActive(): Boolean = isInCall()

    fun isCallConnected(): Boolean = this == CONNECTED

    /** Ended, waiting for the engine to release it. */
    fun isCallFinishing(): Boolean = this == DISCONNECTED
}
