package datetime

import java.util.Calendar

/** Month numbers between the date picker (1 to 12) and java.util.Calendar's month field (from Calendar.JANUARY, 0). */
object MonthIndex {
    /** A picker month, 1 to 12, as an index from 0 to 11. */
    fun toZeroBased(month: Int): Int = month - 1

    /** An index from 0 to 11 as Calendar's month field, which counts from Calendar.JANUARY. */
    fun toOneBased(index: Int): Int = Calendar.JANUARY + index
}
