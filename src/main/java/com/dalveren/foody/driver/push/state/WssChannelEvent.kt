package com.dalveren.foody.driver.push.state

/**
 * What happened to the push socket: a connect attempt ended, or an open socket was lost.
 */
enum class WssChannelEvent {
    CONNECT_SUCCESS,
    CONNECT_FAILED,
    DISCONNECTED,
}
