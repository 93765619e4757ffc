package poolmonitor.listener

/** Told when a task of a pool waited longer than the overtime limit, with the pool's state. */
interface OvertimeListener {
    fun onOvertime(log: String)
}
