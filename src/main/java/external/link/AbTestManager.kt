package external.link

/** The host app's A/B test lookup the account SDK asks for an experiment's value. */
interface AbTestManager {
    fun get(experimentName: String): String?
}
