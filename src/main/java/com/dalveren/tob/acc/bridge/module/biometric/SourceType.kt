package com.dalveren.tob.acc.bridge.module.biometric

/** What a biometric prompt was opened for. */
enum class SourceType { ENABLE_BIOMETRIC, BIOMETRIC_LOGIN }
