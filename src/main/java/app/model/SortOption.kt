package app.model

/** The sort order a filter form applies. */
class SortOption
