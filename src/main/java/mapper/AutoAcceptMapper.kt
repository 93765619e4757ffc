package mapper

import app.driver.dto.AutoAcceptStatusDTO
import com.dalveren.foody.driver.user.model.datamapping.AutoAcceptStatus

/** Maps the auto-accept config to the mode shown: an ongoing auto-accept schedule leaves it on and not changeable. */
object AutoAcceptMapper {
    fun toAutoAcceptStatus(dto: AutoAcceptStatusDTO): AutoAcceptStatus = when {
        dto.autoAcceptSchedule?.scheduleStatus == 1 -> AutoAcceptStatus.DISABLED
        dto.autoAcceptEnable == 1 -> AutoAcceptStatus.ON
        else -> AutoAcceptStatus.OFF
    }
}
