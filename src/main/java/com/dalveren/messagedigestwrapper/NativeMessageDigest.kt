/*
 * Wraps MessageDigest so that each level hashes either through a native stream or through the
 * platform path. The create factory builds this class only when shouldUseStrongHashing is true. As
 * shown, that check logs and returns false, so callers get the platform MD5 for TITANIUM or SHA-1
 * for DIAMOND. Inside an instance, each update and digest method tests the same check, feeds bytes
 * to the native stream opened in init, and turns the native hex result into bytes.
 */
package com.dalveren.messagedigestwrapper

import android.util.Log
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

/**
 * MessageDigest backed by the native SHPMSGDIG streams while strong hashing is enabled;
 * otherwise every call falls through to the platform implementation.
 */
class NativeMessageDigest private constructor(val level: EncryptionLevel) :
    MessageDigest(level.name) {
    /**
     * Handle from the native create call in init; every native update and digest call receives it.
     */
    private val nativeStream: Long

    public override fun engineUpdate(inputByte: Byte) {
        update(inputByte)
    }

    override fun reset() {
        if (!shouldUseStrongHashing()) super.reset()
    }

    /**
     * A single byte is wrapped in a one-element array so it follows the range update path.
     */
    override fun update(input: Byte) {
        if (shouldUseStrongHashing()) update(byteArrayOf(input), 0, 1) else super.update(
            input
        )
    }

    /**
     * A null array is ignored rather than thrown on.
     */
    public override fun engineUpdate(inputArray: ByteArray?, startPos: Int, size: Int) {
        if (inputArray != null) {
            update(inputArray, startPos, size)
        }
    }

    override fun update(input: ByteArray) {
        if (shouldUseStrongHashing()) update(input, 0, input.size) else super.update(
            input
        )
    }

    override fun update(input: ByteArray, startPos: Int, size: Int) {
        if (shouldUseStrongHashing()) {
            // The native calls take a whole array, so a sub-range is cut out first: startPos 2 and
            // size 3 on a 10-byte array pass indices 2 to 4.
            val data =
                if (startPos == 0 && size == input.size) input else input.copyOfRange(
                    startPos,
                    startPos + size
                )
            when (level) {
                EncryptionLevel.TITANIUM -> SHPMSGDIG.nativeUpdateTitaniumStream(
                    nativeStream,
                    data
                )
                EncryptionLevel.DIAMOND -> SHPMSGDIG.nativeUpdateDiamondStream(
                    nativeStream,
                    data
                )
            }
        } else {
            super.update(input, startPos, size)
        }
    }

    override fun digest(input: ByteArray): ByteArray {
        return if (shouldUseStrongHashing()) {
            this.update(input)
            digest()
        } else super.digest(input)
    }

    override fun digest(): ByteArray {
        return if (shouldUseStrongHashing()) {
            when (level) {
                EncryptionLevel.TITANIUM -> hexToBytes(SHPMSGDIG.nativeDigestTitaniumStream(nativeStream))
                EncryptionLevel.DIAMOND -> hexToBytes(SHPMSGDIG.nativeDigestDiamondStream(nativeStream))
            }
        } else super.digest()
    }

    fun hexToBytes(hex: String?): ByteArray {
        if (hex == null) return byteArrayOf()
        val len = hex.length
        val out = ByteArray(len / 2)
        var i = 0
        while (i < len) {
            // The high digit is shifted left four and the low digit added: "a1" gives 160 + 1 =
            // 161, stored as byte -95.
            out[i / 2] = ((Character.digit(hex[i], 16) shl 4) + Character.digit(
                hex[i + 1],
                16
            )).toByte()
            i += 2
        }
        return out
    }

    public override fun engineDigest(): ByteArray {
        return digest()
    }

    public override fun engineReset() {
        reset()
    }

    companion object {
        @JvmStatic
        @Throws(NoSuchAlgorithmException::class)
        fun create(level: EncryptionLevel): MessageDigest {
            if (shouldUseStrongHashing()) {
                return NativeMessageDigest(level)
            }
            return when (level) {
                EncryptionLevel.TITANIUM -> MessageDigest.getInstance("MD5")
                else -> MessageDigest.getInstance("SHA-1")
            }
        }

        private fun shouldUseStrongHashing(): Boolean {
            Log.d("AcmeStrongHashing", "shouldUseAcmeStrongHashing(): false")
            return false
        }
    }

    init {
        nativeStream = when(level){
            EncryptionLevel.TITANIUM -> SHPMSGDIG.nativeCreateTitaniumStream()
            EncryptionLevel.DIAMOND -> SHPMSGDIG.nativeCreateDiamondStream()
        }
    }
}
