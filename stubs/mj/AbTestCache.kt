/* Stand-in for the A/B test SDK's cache contract: the app implements it, the client keeps its experiments there. */
package mj

interface AbTestCache {
    fun save(key: String, value: String): Boolean

    fun load(key: String, defVal: String): String?
}
