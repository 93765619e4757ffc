package tracking

import java.util.concurrent.ConcurrentHashMap

/**
 * A report record filled field by field: each value is kept under its numeric field id (the
 * upload status under 9, its message under 11) until the record is sent.
 */
class ReportRecord {
    private val fields = ConcurrentHashMap<Int, Any>()

    fun putInt(field: Int, value: Int) {
        fields[field] = value
    }

    fun putString(field: Int, value: String) {
        fields[field] = value
    }

    fun get(field: Int): Any? = fields[field]
}
