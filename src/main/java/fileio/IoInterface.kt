package fileio

import java.io.Closeable
import java.io.File
import java.io.FileInputStream
import java.io.RandomAccessFile

/** Reads a file from its start in chunks; read returns the bytes read, or -1 at the end. */
interface IoInterface : Closeable {
    fun read(buffer: ByteArray): Int
}

/** Reads through a RandomAccessFile. */
class RafIo(file: File) : IoInterface {
    private val raf = RandomAccessFile(file, "r")

    override fun read(buffer: ByteArray): Int = raf.read(buffer)

    override fun close() = raf.close()
}

/** Reads through a FileInputStream. */
class FisIo(file: File) : IoInterface {
    private val fis = FileInputStream(file)

    override fun read(buffer: ByteArray): Int = fis.read(buffer)

    override fun close() = fis.close()
}
