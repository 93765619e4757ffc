package app.config3

/**
 * Memory monitor section ("memory_monitor"); the app reads no field of it.
 */
class MemoryMonitorConfig
