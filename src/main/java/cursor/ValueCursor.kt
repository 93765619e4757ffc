/*
 * Presents one value as a single-row cursor with no column names. Every typed getter ignores the
 * column index. It returns the value only when its runtime type matches exactly, and otherwise
 * returns 0 or null.
 */
package cursor

import android.database.AbstractCursor

class ValueCursor<T>(private val value: T) : AbstractCursor() {
    override fun getColumnNames(): Array<out String?> = emptyArray()

    override fun getCount(): Int = 1

    override fun getDouble(column: Int): Double {
        // There is no widening between types. A cursor holding Int 5 returns 5 from getInt but 0
        // from getLong or getDouble.
        return when (value) {
            is Double -> value
            else -> 0.0
        }
    }

    override fun getFloat(column: Int): Float {
        return when (value) {
            is Float -> value
            else -> 0f
        }
    }

    override fun getInt(column: Int): Int {
        return when (value) {
            is Int -> value
            else -> 0
        }
    }

    override fun getLong(column: Int): Long {
        return when (value) {
            is Long -> value
            else -> 0L
        }
    }

    override fun getShort(column: Int): Short {
        return when (value) {
            is Short -> value
            else -> 0
        }
    }

    override fun getString(column: Int): String? {
        return when (value) {
            is String -> value
            else -> null
        }
    }

    /**
     * True only when the held value itself is null; a mismatched type still reports non-null.
     */
    override fun isNull(column: Int): Boolean {
        return value == null
    }

}
