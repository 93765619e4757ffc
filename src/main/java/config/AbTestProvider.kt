package config

import app.abtest2.AbTestManager

/** A/B test answers as the upload utilities read them: an experiment's group, and its value as a number. */
object AbTestProvider {
    /** The group the user is in for experiment [key]; empty when in none. */
    @JvmStatic
    fun getString(key: String): String = AbTestManager.getExperimentGroup(key)

    /** The parameter of experiment [key] as a number; 0 when absent or not a number. */
    @JvmStatic
    fun getLong(key: String): Long = AbTestManager.getExperimentValue(key).trim().toLongOrNull() ?: 0L
}
