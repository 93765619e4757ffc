package app.config3

/**
 * Page jank monitor switch ("page_monitor"); the app reads no field of it.
 */
class PageMonitorConfig
