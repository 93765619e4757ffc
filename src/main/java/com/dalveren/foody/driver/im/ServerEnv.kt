package com.dalveren.foody.driver.im

/** Server environment of the chat, the same as the call SDK's. */
typealias ServerEnv = com.dalveren.calneria.ServerEnv
