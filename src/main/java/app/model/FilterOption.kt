package app.model

/** The filter a filter form applies. */
class FilterOption
