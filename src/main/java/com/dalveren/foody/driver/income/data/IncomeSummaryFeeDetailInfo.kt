package com.dalveren.foody.driver.income.data

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** The fee detail pop's amounts; an amount left at 0 is not shown. */
@Parcelize
data class IncomeSummaryFeeDetailInfo(
    val firstFeeAmount: Long = 0L,
    val secondFeeAmount: Long = 0L,
    val thirdFeeAmount: Long = 0L,
) : Parcelable {
    val total: Long get() = firstFeeAmount + secondFeeAmount + thirdFeeAmount
}
