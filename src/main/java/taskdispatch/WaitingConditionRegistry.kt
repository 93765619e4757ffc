/*
 * Both lookups read the value straight from the condition, so get and forCondition return the same
 * thing and nothing is stored.
 */
package taskdispatch

import com.dalveren.foody.driver.conditiontask.internal.conditions.Condition
import conditionvalue.ConditionValue

/** The waiting condition behind each [Condition]. */
object WaitingConditionRegistry {

    fun forCondition(condition: Condition): ConditionValue = condition.`getValue$conditiontask_release`()

    fun get(condition: Condition): ConditionValue = forCondition(condition)
}
