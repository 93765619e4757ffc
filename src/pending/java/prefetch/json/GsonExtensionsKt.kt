package prefetch.json

import cf.k_2
import cf.m_2
import com.google.gson.Gson

/**
 * Goes through a JSON string and reparses it, so the object is serialized twice.
 */
internal fun Gson.toJsonObject(content: Any): k_2 = parseJsonObject(toJson(content))

fun Gson.parseJsonObject(content: String): k_2 = m_2.e(content).e()
