/*
 * Aggregate counts of debug records, with an optional average response time.
 */
package app.prefetch.records

data class DebugStatistics(
  val total: Int,
  val success: Int,
  val failed: Int,
  val hitByRN: Int,
  val missedByRN: Int,
  val averageResponseTime: Long?
)
