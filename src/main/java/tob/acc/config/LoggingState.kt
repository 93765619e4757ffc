package tob.acc.config

/** Whether the account SDK writes its log lines. */
enum class LoggingState { ENABLED, DISABLED }
