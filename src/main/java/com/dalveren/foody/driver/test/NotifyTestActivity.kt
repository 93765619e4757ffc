/*
 * Test screen whose buttons each build a NotificationData sample and pass it to a notification
 * handler, or open a test dialog. The samples differ in their link and report info: a prefixed web
 * link with an event target, the same link without one, no link at all, and an empty link. This
 * lets each handler path be triggered by hand.
 */
package com.dalveren.foody.driver.test

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import app.viewmodel.detail.TestDialogFragment
import app.notification.NullUriNotifyHandler
import app.notification.WebUrlNotifyHandler
import app.config2.DeepLinkUrls
import app.ui.binding.TestNotifyBinding
import chat2.NotificationData
import chat2.ReportInfo
import chat2.UrlPushInfo

class NotifyTestActivity : AppCompatActivity() {

  companion object {

    fun sendTestPushWithLinkAndId(v: View) {
      val push = NotificationData(
        "test1",
        "this is a test message",
        UrlPushInfo(DeepLinkUrls.h5UrlPrefix + "https://www.baidu.com"),
        reportInfo = ReportInfo(
          eventTarget = "111",
          eventName = "test"
        )
      )
      WebUrlNotifyHandler.handle(push)
    }

    fun sendTestPushWithLink(v: View) {
      val push = NotificationData(
        "test1",
        "this is a test message",
        UrlPushInfo(DeepLinkUrls.h5UrlPrefix + "https://www.baidu.com"),
        reportInfo = ReportInfo(
          eventName = "test"
        )
      )
      WebUrlNotifyHandler.handle(push)
    }

    fun sendTestPushWithoutLink(v: View) {
      // No UrlPushInfo is passed here, so the type argument has to be written out as Any. This
      // sample goes to NullUriNotifyHandler instead of the web handler.
      val push = NotificationData<Any>(
        "test3",
        "this is a test message",
        reportInfo = ReportInfo(
          eventName = "test"
        )
      )
      NullUriNotifyHandler.handle(push)
    }

    fun sendTestPushWithEmptyLink(v: View) {
      val push = NotificationData(
        "test4",
        "this is a test message",
        UrlPushInfo(""),
        reportInfo = ReportInfo(
          eventName = "test"
        )
      )
      WebUrlNotifyHandler.handle(push)
    }

    fun showTestDialog(context: NotifyTestActivity, v: View) {
      // Shows the dialog through the activity's support fragment manager with an empty fragment
      // tag.
      TestDialogFragment().show(
        context.supportFragmentManager, ""
      )
    }
  }

  lateinit var binding: TestNotifyBinding

  fun init() {
    // Because of the safe calls, a button missing from the inflated layout just gets no listener.
    binding.btnTestNotifyToWeb?.setOnClickListener { v -> sendTestPushWithLinkAndId(v) }
    binding.btnTestNotifyToUnique?.setOnClickListener { v -> sendTestPushWithLink(v) }
    binding.btnTestNotifyToCurrent?.setOnClickListener { v -> sendTestPushWithoutLink(v) }
    binding.btnTestNotifyToNotify?.setOnClickListener { v -> sendTestPushWithEmptyLink(v) }
    binding.btnTestOpsNotify.setOnClickListener { v -> showTestDialog(this, v) }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    binding = TestNotifyBinding.inflate(layoutInflater)
    setContentView(binding.root)
    init()
  }
}
