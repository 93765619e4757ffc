package app.config3

/**
 * Terms section ("terms"); the app reads no field of it.
 */
class TermsConfig
