package com.dalveren.safe

import android.content.Context
import org.json.JSONObject
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import java.util.zip.ZipOutputStream

/** SAFE's helpers: code conversion from the liveness check, assets and the debug zip. */
object Utils {
    /** Liveness states are reported to SAFE's listener as they are. */
    fun convertState(checkState: Int): Int = checkState

    /** Liveness failures keep their codes in SAFE's results. */
    fun convertResult(result: Int): Int = result

    /** A JSON object from the app's assets, or null when it is missing or not JSON. */
    fun loadJsonFromAsset(context: Context, name: String): JSONObject? = runCatching {
        context.assets.open(name).bufferedReader().use { JSONObject(it.readText()) }
    }.getOrNull()

    /** Writes one value a line. */
    fun writeFloatArrayToFile(path: String, values: Array<Float>): File =
        writeStringToFile(path, values.joinToString("\n"))

    fun writeStringToFile(path: String, text: String): File =
        File(path).also { it.parentFile?.mkdirs(); it.writeText(text) }

    /**
     * A new zip beside [zipPath] holding the entries of that zip followed by [files] (those that
     * exist); returns it.
     */
    fun addFloatArraysToZip(context: Context, files: List<File>, zipPath: String): File {
        val source = File(zipPath)
        val target = File(context.cacheDir, source.nameWithoutExtension + "_full.zip")
        ZipOutputStream(target.outputStream()).use { out ->
            if (source.exists()) {
                ZipFile(source).use { zip ->
                    zip.entries().asSequence().forEach { entry ->
                        out.putNextEntry(ZipEntry(entry.name))
                        zip.getInputStream(entry).use { it.copyTo(out) }
                        out.closeEntry()
                    }
                }
            }
            files.filter { it.exists() }.forEach { file ->
                out.putNextEntry(ZipEntry(file.name))
                file.inputStream().use { it.copyTo(out) }
                out.closeEntry()
            }
        }
        return target
    }
}
