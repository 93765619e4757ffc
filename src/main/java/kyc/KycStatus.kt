package kyc

import dto.AcceptOrderModeData

/** The KYC review status of one profile field, or null when that field has none. */
fun kycStatusOf(data: AcceptOrderModeData?, fieldType: Int): Int? =
    data?.kycStatusList?.firstOrNull { it.fieldType == fieldType }?.status
