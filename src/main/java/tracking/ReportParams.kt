package tracking

import com.google.gson.JsonObject

/** Extra data of a tracking event. */
typealias ReportParams = JsonObject
