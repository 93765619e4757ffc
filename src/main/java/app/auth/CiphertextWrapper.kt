/*
 * Pairs a ciphertext with the IV needed to decrypt it; KeyStorage stores the pair as JSON.
 */
package app.auth

class CiphertextWrapper(
    val ciphertext: ByteArray,
    val initializationVector: ByteArray
)
