package model

import okhttp3.Response

/**
 * Reads an answer's body as text; an empty body reads as "".
 */
object ResponseUtils {
    fun readBody(response: Response): String = response.body()?.use { it.string() } ?: ""
}
