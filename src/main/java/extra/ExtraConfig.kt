package extra

/** Account SDK settings beyond the builder's: whether a page stays open after it signs out or in. */
class ExtraConfig(val keepWebPageOpen: Boolean = false)
