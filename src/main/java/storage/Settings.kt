package storage

/** The upload server account: the key a file is sent under, its secret, and the request timeout. */
class Settings(
    val appKey: String,
    val appSecret: String,
    val uploadTimeOutInSeconds: Int,
)
