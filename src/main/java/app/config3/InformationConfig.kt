package app.config3

/**
 * Information section ("information"); the app reads no field of it.
 */
class InformationConfig
