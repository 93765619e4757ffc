/*
 * Computes MD5 checksums of files, checks file sizes against an expected value in bytes, KB, MB or
 * GB, and carries such expectations as a parcelable record. calculateMd5 checks the file, gets a
 * digest from createMd5Digest and a reader from openIo, streams the file in 512-byte chunks and
 * hex-encodes the result with toHexString. md5, md5WithLimit and verifyMd5 all go through it.
 * VerifyInfoSet stores its size unit as an integer that sizeUnitOf maps to a SizeUnit.
 */
package com.dalveren.android.base.common.checker

import android.os.Parcel
import android.os.Parcelable
import android.util.Log
import buildenv.DebugEnv
import fileio.FisIo
import fileio.IoInterface
import fileio.RafIo
import logging.Logger2
import report.ErrorReporter
import java.io.File
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

/**
 * Util for safe MD5 calculation, unit checker, etc
 */
object FileChecker {

    /**
     * Any exception thrown while constructing the reader is logged and turned into null, so
     * callers must check for null before reading.
     */
    fun openIo(file: File, type: IOType): IoInterface? = try {
        when (type) {
            IOType.RAF -> RafIo(file)
            IOType.FIS -> FisIo(file)
        }
    } catch (e: Exception) {
        Logger2.error(DEBUG_TAG) { "generateIOSafely() >>> Exception while generate I/O[$type] interface" }
        null
    }

    fun createMd5Digest(): MessageDigest? = try {
        MessageDigest.getInstance("MD5")
    } catch (e: NoSuchAlgorithmException) {
        Logger2.error(DEBUG_TAG) { "generateMD5DigestSafely() >>> NoSuchAlgorithmException while get digest instance:$e" }
        null
    }

    /**
     * Maps 0 to 3 to byte, KB, MB and GB, the same order as SizeEnum, so SizeEnum.Byte.ordinal (0)
     * maps back to ByteUnit; any other index, such as 4 or -1, throws.
     */
    @Throws(IndexOutOfBoundsException::class)
    fun sizeUnitOf(unitIndex: Int): SizeUnit = when (unitIndex) {
        0 -> SizeUnit.ByteUnit
        1 -> SizeUnit.KbUnit
        2 -> SizeUnit.MbUnit
        3 -> SizeUnit.GbUnit
        else -> throw IndexOutOfBoundsException("unknown size unit[$unitIndex]")
    }

    /**
     * A null checksum (missing file, no digest, no reader or read failure) always fails; otherwise
     * case is ignored, so "AB12" matches "ab12".
     */
    fun verifyMd5(file: File, contrastMD5: String): Boolean {
        val md5 = md5(file)
        return md5 != null && md5.equals(contrastMD5, ignoreCase = true)
    }

    /**
     * @param file file to be checked
     * @param expectedLength file length depending on the unit
     * @param unit the unit of file size
     * @return return true if `file` is valid and can be treated by [unit],
     * and it's size is equal to [expectedLength]
     */
    fun checkSizeUnit(file: File, expectedLength: Long, unit: SizeUnit): Boolean {
        return if (file.exists() && file.isFile) {
            unit.matchesSize(file.length(), expectedLength)
        } else {
            Logger2.info(DEBUG_TAG) { "calculateMD5() >>> file not found or not a file" }
            false
        }
    }

    /**
     * bytesLimit caps the number of read calls, not bytes: with 512-byte reads a limit of 2 hashes
     * at most 1024 bytes, and a negative limit reads to the end.
     */
    fun md5WithLimit(file: File, bytesLimit: Int, type: IOType): String? {
        return calculateMd5(file, bytesLimit, type)
    }

    fun md5(file: File, type: IOType = IOType.FIS): String? {
        return md5WithLimit(file, -1, type)
    }

    /**
     * Each precondition (regular file, digest, reader) returns null early, and the reader is
     * opened only after the other two checks pass.
     */
    fun calculateMd5(file: File, bytesLimit: Int, type: IOType): String? {
        if (!file.exists() || !file.isFile) {
            Logger2.info(DEBUG_TAG) { "md5() >>> file not found or not a file" }
            return null
        }
        val digest = createMd5Digest()
        if (digest == null) {
            Logger2.info(DEBUG_TAG) { "md5() >>> fail to generate MD5 digest" }
            return null
        }
        val ioInterface = openIo(file, type)
        if (ioInterface == null) {
            Logger2.info(DEBUG_TAG) { "md5() >>> fail to generate IOInterface" }
            return null
        }
        var md5: String? = null
        // failures while reading are reported and yield null; the I/O interface is always closed
        try {
            try {
                val buf = ByteArray(512)
                val stime = System.currentTimeMillis()
                var preRead = 0
                var bytesRead = 0
                // Because of short-circuit evaluation the counter only advances when bytesLimit is
                // non-negative; the loop ends once read returns zero or less, and preRead limits
                // each digest update to the bytes actually filled.
                while ((bytesLimit < 0 || bytesRead++ < bytesLimit) &&
                    ioInterface.read(buf).also { preRead = it } > 0
                ) {
                    digest.update(buf, 0, preRead)
                }
                Logger2.debug(DEBUG_TAG) { "md5() >>> type[$type] time cost:${System.currentTimeMillis() - stime}ms" }
                // Only reached when reading finished without an exception, so md5 stays null on
                // any read failure.
                md5 = toHexString(digest.digest())
            } catch (e: Throwable) {
                // Every Throwable is swallowed here: it is logged in debug builds and sent to
                // ErrorReporter, and the method then returns null.
                if (DebugEnv.isDebug()) {
                    Log.d("safelyUse", "block:${e.message}")
                }
                ErrorReporter.report(e, "safelyUse block fail")
            }
        } finally {
            // Close failures are only logged in debug builds and never discard a checksum already
            // computed.
            try {
                ioInterface.close()
            } catch (e: Throwable) {
                if (DebugEnv.isDebug()) {
                    Log.d("safelyUse", "close:${e.message}")
                }
            }
        }
        return md5
    }

    fun toHexString(digest: ByteArray): String {
        val sb = StringBuilder()
        for (b in digest) {
            // Masking with 0xff turns a signed byte into 0..255, so byte -1 gives "ff"; single
            // digits are padded, so 10 gives "0a", keeping every byte two characters wide.
            var tmp = Integer.toHexString(b.toInt() and 0xff)
            if (tmp.length == 1) {
                tmp = "0$tmp"
            }
            sb.append(tmp)
        }
        return sb.toString()
    }

    private const val DEBUG_TAG = "FileChecker"

    enum class IOType {
        RAF, FIS
    }

    sealed class SizeUnit {

        abstract fun matchesSize(fileSize: Long, expected: Long): Boolean

        object ByteUnit : SizeUnit() {
            override fun matchesSize(fileSize: Long, expected: Long): Boolean {
                return fileSize == expected
            }

            fun getUnitOrdinal(): Int = SizeEnum.Byte.ordinal
        }

        object KbUnit : SizeUnit() {
            override fun matchesSize(fileSize: Long, expected: Long): Boolean {
                // Integer division truncates, so a 2,500-byte file matches an expected value of 2,
                // and any file under 1024 bytes matches 0.
                return fileSize.div(1024) == expected
            }
        }

        object MbUnit : SizeUnit() {
            override fun matchesSize(fileSize: Long, expected: Long): Boolean {
                return fileSize.div(1024).div(1024) == expected
            }
        }

        object GbUnit : SizeUnit() {
            override fun matchesSize(fileSize: Long, expected: Long): Boolean {
                return fileSize.div(1024).div(1024).div(1024) == expected
            }
        }
    }

    /**
     * data structure for file verify information, like md5 checksum, etc
     * warning: all properties are NOT supposed to change once initiated
     * @property md5 md5 check sum of the file
     * @property fileLength size of the file
     * @property sizeUnit the enum value ordinal of size unit
     */
    class VerifyInfoSet(
        val md5: String? = null,
        val fileLength: Long = -1,
        private var sizeUnit: Int = SizeUnit.ByteUnit.getUnitOrdinal()
    ) : Parcelable {
        val hasMd5: Boolean
            get() = !md5.isNullOrEmpty()

        /**
         * A length of zero counts as absent, the same as the default -1.
         */
        val hasFileLength: Boolean
            get() = fileLength > 0

        /**
         * Throws IndexOutOfBoundsException when the stored integer, for example one read from a
         * Parcel, is outside 0..3.
         */
        val sizeUnitType: SizeUnit
            get() = sizeUnitOf(sizeUnit)

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            writeSetToParcel(out, flags)
        }

        /**
         * True if this info set has any valid entry
         */
        val isValid: Boolean
            get() = hasMd5 || hasFileLength

        class VerifyInfoSetCreator : Parcelable.Creator<VerifyInfoSet> {
            override fun createFromParcel(parcel: Parcel): VerifyInfoSet {
                return readFromParcel(parcel)
            }

            override fun newArray(size: Int): Array<VerifyInfoSet?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Compares the raw stored unit integers, and md5 must match exactly, including case.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is VerifyInfoSet) return false

            if (md5 != other.md5) return false
            if (fileLength != other.fileLength) return false
            if (sizeUnit != other.sizeUnit) return false

            return true
        }

        override fun hashCode(): Int {
            var result = md5?.hashCode() ?: 0
            result = 31 * result + fileLength.hashCode()
            result = 31 * result + sizeUnit
            return result
        }

        override fun toString(): String {
            return "VerifyInfoSet(md5=$md5, fileLength=$fileLength, sizeUnit=$sizeUnit)"
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<VerifyInfoSet> = VerifyInfoSetCreator()

            /** The same read as [readFromParcel]. */
            fun fromParcel(parcel: Parcel): VerifyInfoSet = readFromParcel(parcel)

            /**
             * Reads string, long, int in the same order writeSetToParcel writes them; changing
             * either order would shift the fields.
             */
            fun readFromParcel(parcel: Parcel): VerifyInfoSet {
                return VerifyInfoSet(
                    md5 = parcel.readString(),
                    fileLength = parcel.readLong(),
                    sizeUnit = parcel.readInt()
                )
            }

            fun VerifyInfoSet.writeSetToParcel(parcel: Parcel, flags: Int) {
                parcel.writeString(md5)
                parcel.writeLong(fileLength)
                parcel.writeInt(sizeUnit)
            }
        }
    }

    enum class SizeEnum {
        Byte, KB, MB, GB
    }
}
