package model

/** The id details a stored row keeps as JSON; no field of it is read. */
class IdInfo
