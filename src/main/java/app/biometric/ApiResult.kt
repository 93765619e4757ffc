package app.biometric

/**
 * The answer of a biometrics endpoint, read from its JSON body, or built locally for a failure
 * that happened before or instead of the call.
 */
class ApiResult {
    var code: Int = 0
    var message: String? = null
}
