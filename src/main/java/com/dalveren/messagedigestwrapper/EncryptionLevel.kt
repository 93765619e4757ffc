/*
 * Two hash levels; each name also serves as NativeMessageDigest's algorithm name.
 */
package com.dalveren.messagedigestwrapper

enum class EncryptionLevel {
    TITANIUM,
    DIAMOND,
}
