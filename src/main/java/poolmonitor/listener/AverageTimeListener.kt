package poolmonitor.listener

/** Told, once a report interval, the average wait (ms) of the slowest share of a pool's tasks. */
interface AverageTimeListener {
    fun onAverageTime(averageTopTime: Long)
}
