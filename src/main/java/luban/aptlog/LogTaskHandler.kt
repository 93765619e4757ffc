package luban.aptlog

/** Handed the log tasks that a fetch finds. */
interface LogTaskHandler
