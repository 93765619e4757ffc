package debugdata

/** A location fix handed to the debug-only service for its location log. */
class LocationRecord
