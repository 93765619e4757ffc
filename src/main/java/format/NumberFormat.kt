package format

import app.datetime.formatDouble as formatFixed

/** This number rounded half-up to [fixedCount] places. */
fun Double.formatDouble(fixedCount: Int): String = formatFixed(fixedCount)
