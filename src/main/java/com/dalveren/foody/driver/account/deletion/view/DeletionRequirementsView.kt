/*
 * A vertical list of text rows, one per requirement, each prefixed with a check or a cross by its
 * fulfilled flag and rebuilt on every setData call.
 */
package com.dalveren.foody.driver.account.deletion.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import deletion.DeletionRequirement

/** Lists the deletion requirements, each marked met or not. */
class DeletionRequirementsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {

    init {
        orientation = VERTICAL
    }

    fun setData(requirements: List<DeletionRequirement>) {
        // Old rows go first, so each call shows only the list given; two requirements, one met,
        // give one ✓ row and one ✗ row.
        removeAllViews()
        requirements.forEach {
            addView(TextView(context).apply { text = (if (it.fulfilled) "✓ " else "✗ ") + it.description })
        }
    }
}
