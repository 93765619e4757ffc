package com.dalveren.luban

/** The APM SDK. */
typealias LuBanSDK = LuBanMulSDK
