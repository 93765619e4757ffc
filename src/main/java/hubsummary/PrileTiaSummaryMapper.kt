package hubsummary

import android.os.Parcelable
import com.dalveren.foody.driver.order.hub.model.PrileTiaSummaryInfo

/** What the hub slot summary pop shows for a slot's summary. */
object PrileTiaSummaryMapper {
    fun toContent(info: PrileTiaSummaryInfo): Parcelable = info.popupData
}
