package lorbelor.slc

import com.dalveren.foody.driver.slc.model.SlcTask

/** Checks a face-check (SLC) task on the server: true when its order was dropped. */
interface SlcTaskChecker {
    suspend fun checkTask(task: SlcTask): Boolean
}
