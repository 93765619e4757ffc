package com.dalveren.shopeetracker.model

/**
 * An AB-test experiment's version and the groups the user is in; version -1 means no data.
 */
data class AbtestExperimentsData(
    val version: Long = -1,
    val groupIds: List<Long> = emptyList()
)
