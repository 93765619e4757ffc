package app.webcookie

import com.dalveren.tob.acc.utils.CommonConst

/**
 * Holds a region name and a CommonConst environment as immutable data with value equality.
 */
data class NetworkConfig(
    val region: String,
    val env: CommonConst.Environment
)
