package geo

/** Cache keys for places: a geohash, so that nearby points share a key down to the given precision. */
object KeyBuilder {
    private const val BASE32 = "0123456789bcdefghjkmnpqrstuvwxyz"

    /** The geohash of (lat, lon) with [precision] characters (at least 1). */
    fun locationKey(lat: Double, lon: Double, precision: Int): String {
        var latMin = -90.0
        var latMax = 90.0
        var lonMin = -180.0
        var lonMax = 180.0
        val sb = StringBuilder()
        var bit = 0
        var ch = 0
        var evenBit = true
        while (sb.length < precision.coerceAtLeast(1)) {
            if (evenBit) {
                val mid = (lonMin + lonMax) / 2
                if (lon >= mid) { ch = ch * 2 + 1; lonMin = mid } else { ch *= 2; lonMax = mid }
            } else {
                val mid = (latMin + latMax) / 2
                if (lat >= mid) { ch = ch * 2 + 1; latMin = mid } else { ch *= 2; latMax = mid }
            }
            evenBit = !evenBit
            if (++bit == 5) {
                sb.append(BASE32[ch])
                bit = 0
                ch = 0
            }
        }
        return sb.toString()
    }
}
