package app.config3

/**
 * Profile page section ("profile"); the app reads no field of it.
 */
class ProfileConfig
