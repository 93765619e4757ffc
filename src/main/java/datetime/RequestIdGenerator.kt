package datetime

import java.util.UUID

/** Makes the id each request carries in X-SF-Request-ID. */
class RequestIdGenerator private constructor() {
    fun generate(): String = UUID.randomUUID().toString()

    companion object {
        private val instance = RequestIdGenerator()

        @JvmStatic
        fun getInstance(): RequestIdGenerator = instance
    }
}
