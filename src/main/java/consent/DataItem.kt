package consent

/** What the terms-of-service consent dialog shows: its title and the line under it. */
class DataItem(val title: String?, val subtitle: String?)
