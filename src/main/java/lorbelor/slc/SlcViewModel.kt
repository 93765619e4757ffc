package lorbelor.slc

import com.dalveren.foody.driver.slc.model.SlcTask

/** The SLC pop's model: dropping the task's order goes through the task checker. */
class SlcViewModel(private val checker: SlcTaskChecker = SlcCheckerImpl()) {
    suspend fun dropOrder(task: SlcTask): Boolean = checker.checkTask(task)
}
