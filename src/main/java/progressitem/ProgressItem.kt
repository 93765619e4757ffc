package progressitem

/** One of the items whose progress a ProgressListener follows (added, removed, progressing). */
open class ProgressItem
