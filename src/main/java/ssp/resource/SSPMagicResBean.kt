/*
 * Carries a nullable zip path and a nullable resource path.
 */
package ssp.resource

data class SSPMagicResBean(
    val zipPath : String?,
    val resPath : String?
)
