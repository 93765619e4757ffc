/*
 * Carries nullable resource and JSON paths plus nullable start, end and clipStart values.
 */
package ssp.resource

data class SSPEffectResBean(
    val resPath : String?,
    val jsonPath : String?,
    val start : Long?,
    val end : Long?,
    val clipStart : Long?
)
