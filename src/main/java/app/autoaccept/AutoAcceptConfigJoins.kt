package app.autoaccept

import app.config3.AppGlobalConfig

/** Whether the chat entry of an auto-accepted order shows: the remote chat switch. */
internal val AppGlobalConfig.hasResume: Boolean get() = chatToggle
