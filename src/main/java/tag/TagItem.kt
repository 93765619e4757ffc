package tag

/** One item of a tag list. */
class TagItem
