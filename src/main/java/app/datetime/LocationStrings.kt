package app.datetime

import android.location.Location

/** [Location.locationToString] with the location as its argument. */
fun locationToString(location: Location): String = location.locationToString()
