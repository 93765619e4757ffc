/*
 * A vertical list of plain text rows, one per refused condition, rebuilt from scratch on each
 * setData call.
 */
package com.dalveren.foody.driver.account.deletion.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import deletion.DeletionFailedCondition

/** Lists the reasons an account deletion was refused. */
class DeletionFailedConditionsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {

    init {
        orientation = VERTICAL
    }

    fun setData(conditions: List<DeletionFailedCondition>) {
        // Clearing first stops repeated calls from stacking old rows; an empty list leaves the
        // view empty.
        removeAllViews()
        conditions.forEach { addView(TextView(context).apply { text = it.description }) }
    }
}
