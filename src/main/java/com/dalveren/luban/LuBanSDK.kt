package com.dalveren.luban

/** The APM SDK, under the name the app's network reporters use. */
typealias LuBanSDK = LuBanMulSDK
