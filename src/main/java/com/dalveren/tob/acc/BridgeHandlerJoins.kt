package com.dalveren.tob.acc

import bridge.BridgeHandler

/** The name a page calls a bridge module by, as the account screen reads it. */
internal val BridgeHandler<*, *>.moduleName: String
    get() = getModuleName()
