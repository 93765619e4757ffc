package format

import app.datetime.formatDouble as formatFixed

/** This number rounded half-up to [fixedCount] places, under the name the order dialogs import. */
fun Double.formatDouble(fixedCount: Int): String = formatFixed(fixedCount)
