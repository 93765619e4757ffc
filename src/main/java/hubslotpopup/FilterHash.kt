package hubslotpopup

import com.dalveren.foody.driver.order.hub.model.PrileTiaSummaryInfo

/** The pop id of a slot's summary: one summary pop per slot and day. */
fun buildFilterHashStr(info: PrileTiaSummaryInfo): String = "${info.slotId}_${info.slotDate}"
