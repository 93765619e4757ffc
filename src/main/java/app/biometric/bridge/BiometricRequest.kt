package app.biometric.bridge

import com.dalveren.tob.acc.bridge.module.biometric.SourceType

/** A page's biometric call waiting for the prompt's outcome, matched by [requestId]. */
class BiometricRequest(val requestId: String, val sourceType: SourceType)
