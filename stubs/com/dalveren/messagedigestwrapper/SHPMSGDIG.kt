/*
 * Stand-in for the SDK's native message digest library (SHPMSGDIG), which is a native .so not
 * available here: the same calls, declared native with no library behind them, so each call
 * throws UnsatisfiedLinkError. NativeMessageDigest only calls them when strong hashing is on,
 * which it never is.
 */
package com.dalveren.messagedigestwrapper

object SHPMSGDIG {
    @JvmStatic
    external fun nativeCreateTitaniumStream(): Long

    @JvmStatic
    external fun nativeCreateDiamondStream(): Long

    @JvmStatic
    external fun nativeUpdateTitaniumStream(stream: Long, data: ByteArray)

    @JvmStatic
    external fun nativeUpdateDiamondStream(stream: Long, data: ByteArray)

    @JvmStatic
    external fun nativeDigestTitaniumStream(stream: Long): String?

    @JvmStatic
    external fun nativeDigestDiamondStream(stream: Long): String?
}
