/*
 * Handles the appeal-approved push by logging it and sending a selfieEvent with the value false to
 * React Native; the notification's contents are never read.
 */
package driver.push

import app.push.processor.NotiProcessor as PushProcessor
import com.dalveren.android.react.service.IReactService
import com.dalveren.protocol.action.Notification
import logging.Logger2
import service.ServiceLocator

class SlcAppealApprovedProcessor : PushProcessor {

  companion object {
    private const val TAG = "SLCAppealApprovedProcessor"
  }

  override fun onProcess(notification: Notification) {
    val logMsg = "slc appeal approved"
    Logger2.debug(TAG) { "onProcess() >>> $logMsg" }
    // Nothing is emitted when ServiceLocator has no IReactService registered.
    ServiceLocator.get(IReactService::class.java)
        ?.emitEventToRN("selfieEvent", false)
  }

  override fun getDescription(): String {
    return "Face Verification Appeal Successful IDMYTH"
  }
}
