package external.link

import com.google.gson.JsonObject

/** The host app's A/B test lookup the account SDK asks for an experiment's config. */
interface AbTestManager {
    fun get(experimentName: String): JsonObject
}
