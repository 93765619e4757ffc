/*
 * Checks a task by calling dropOrder on an AssignOrderRepo that is created lazily on the first
 * check.
 */
package lorbelor.slc

import com.dalveren.foody.driver.slc.model.SlcTask
import order.assign.AssignOrderRepo
import util.LazyFactory

class SlcCheckerImpl : SlcTaskChecker {

    private val checkerLazy = LazyFactory.create { AssignOrderRepo() }

    private val checker by checkerLazy

    override suspend fun checkTask(task: SlcTask) = checker.dropOrder(task)

}
