package com.dalveren.foody.driver.im

/**
 * App event the chat view model reacts to, posted on the event bus: 1 foreground, 2 background,
 * 3 online, 4 offline, 5 refresh, 6 app quit.
 */
class ChatEvent(val eventID: Int)
