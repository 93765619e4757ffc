package app.datetime

import android.location.Location

/** The call form of [Location.locationToString] that takes the location as its argument. */
fun locationToString(location: Location): String = location.locationToString()
