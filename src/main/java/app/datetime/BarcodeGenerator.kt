package app.datetime

import android.graphics.Bitmap
import android.graphics.Color

/**
 * Draws text as a Code 128 barcode (code set B: printable ASCII), bars scaled to the given size.
 */
object BarcodeGenerator {
    /** Bar and space widths of each Code 128 symbol, 0 to 106 (106 is the stop, with its final bar). */
    private val PATTERNS = arrayOf(
        "212222", "222122", "222221", "121223", "121322", "131222", "122213", "122312", "132212", "221213",
        "221312", "231212", "112232", "122132", "122231", "113222", "123122", "123221", "223211", "221132",
        "221231", "213212", "223112", "312131", "311222", "321122", "321221", "312212", "322112", "322211",
        "212123", "212321", "232121", "111323", "131123", "131321", "112313", "132113", "132311", "211313",
        "231113", "231311", "112133", "112331", "132131", "113123", "113321", "133121", "313121", "211331",
        "231131", "213113", "213311", "213131", "311123", "311321", "331121", "312113", "312311", "332111",
        "314111", "221411", "431111", "111224", "111422", "121124", "121421", "141122", "141221", "112214",
        "112412", "122114", "122411", "142112", "142211", "241211", "221114", "413111", "241112", "134111",
        "111242", "121142", "121241", "114212", "124112", "124211", "411212", "421112", "421211", "212141",
        "214121", "412121", "111143", "111341", "131141", "114113", "114311", "411113", "411311", "113141",
        "114131", "311141", "411131", "211412", "211214", "211232", "2331112",
    )
    private const val START_B = 104
    private const val STOP = 106
    private const val QUIET = 10

    /** The symbols of [text]: start, characters, checksum, stop; null when a character is not printable ASCII. */
    fun encode(text: String): List<Int>? {
        if (text.isEmpty() || text.any { it.code !in 32..126 }) return null
        val codes = text.map { it.code - 32 }
        val checksum = (START_B + codes.mapIndexed { i, c -> (i + 1) * c }.sum()) % 103
        return listOf(START_B) + codes + checksum + STOP
    }

    /** The bars as module widths, bar first, with quiet zones on both sides. */
    fun modules(text: String): BooleanArray? {
        val symbols = encode(text) ?: return null
        val out = ArrayList<Boolean>()
        repeat(QUIET) { out.add(false) }
        for (symbol in symbols) {
            PATTERNS[symbol].forEachIndexed { i, w -> repeat(w - '0') { out.add(i % 2 == 0) } }
        }
        repeat(QUIET) { out.add(false) }
        return out.toBooleanArray()
    }

    /** The barcode of [text] as a [width] x [height] bitmap; null for an empty size or text it cannot draw. */
    fun generate(text: String, width: Int, height: Int): Bitmap? {
        if (width <= 0 || height <= 0) return null
        val modules = modules(text) ?: return null
        val pixels = IntArray(width * height)
        for (x in 0 until width) {
            val color = if (modules[x * modules.size / width]) Color.BLACK else Color.WHITE
            for (y in 0 until height) pixels[y * width + x] = color
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888)
    }
}
