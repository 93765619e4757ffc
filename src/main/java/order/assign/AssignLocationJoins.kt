package order.assign

import android.location.Location
import location.LocationRepoSelector

/** The last location the repo holds, whatever its age; null when it has none. */
internal fun LocationRepoSelector.lastKnownLocation(): Location? = getCachedLocation(null)
