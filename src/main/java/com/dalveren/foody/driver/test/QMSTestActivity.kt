/*
 * Test screen for a landing page driven by a Base64 payload. init() encodes a fixed violation JSON
 * once and gives the same string to two buttons. One opens the react landing page directly with
 * the payload inside a JSON extra, and the other sends an FcmNotiMessage whose route carries it as
 * a query parameter. A third button sends a route with no data and version 2.
 */
package com.dalveren.foody.driver.test

import android.content.res.Resources
import android.net.Uri
import android.os.Bundle
import android.util.Base64
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import app.aop.AopHelper
import com.google.gson.JsonObject
import push.FcmNotiSender
import com.dalveren.android.react.service.IReactService
import com.dalveren.foody.driver.notiservice.fcm.FcmNotiMessage
import com.dalveren.foody.driver.th.R
import prefetch.json.addNumber
import prefetch.json.addString
import service.ServiceLocator

class QMSTestActivity : AppCompatActivity() {

  companion object {

    /**
     * Nothing happens when no IReactService is registered. The landing module receives the extra
     * as a JSON string.
     */
    fun openRnLandingWithQms(base64Str: String, context: QMSTestActivity, view: View) {
      val extra = JsonObject().apply {
        addNumber("type", 1)
        addNumber("templateId", 1)
        addNumber("timestamp", 1608370279000L)
        addString("title", "QMS Test")
        addString("data", base64Str)
      }
      ServiceLocator.locate(IReactService::class.java)
        ?.let { reactService ->
          reactService.openReactPage(
            "@shopee-rn/main/LANDING", extra.toString(), context = context
          )
        }
    }

    fun sendQmsNotifyTest(base64Str: String, view: View) {
      // Uri.encode escapes the +, / and = characters that the Base64 alphabet can contain, so the
      // payload arrives as a single query value.
      val rnUrl =
        "rn/react/react_activity?moduleName=@shopee-rn/main/LANDING&type=1&templateId=1&timestamp=111&data=${Uri.encode(base64Str)}&version=1"
      val msg = FcmNotiMessage(
        content = "this is a qms test message",
        tag = "qms test",
        rnUrl = rnUrl
      )
      FcmNotiSender().send(msg)
    }

    /**
     * Differs from the notify test only in carrying no data and using version 2 in the route.
     */
    fun sendQmsFilterTest(view: View) {
      val rnUrl = "rn/react/react_activity?moduleName=@shopee-rn/main/LANDING&version=2"
      val msg = FcmNotiMessage(
        content = "this is a qms test message",
        tag = "qms test",
        rnUrl = rnUrl
      )
      FcmNotiSender().send(msg)
    }
  }

  /**
   * Must run after setContentView because it looks up the buttons. onCreate skips it when the
   * layout fails to load.
   */
  fun init() {
    val data = JsonObject().apply {
      addString("violationType", "test violation")
      addNumber("violationTimestamp", 1608370279000L)
      addNumber("violationPoints", 150)
    }.toString()
    // Base64.NO_WRAP keeps the output on one line with no trailing newline; toByteArray() encodes as UTF-8.
    val base64Str = Base64.encodeToString(data.toByteArray(), Base64.NO_WRAP)
    this.findViewById<View>(R.id.btn_test_to_rn_landing)?.setOnClickListener { view ->
      openRnLandingWithQms(base64Str, this, view)
    }
    this.findViewById<View>(R.id.btn_test_notify_qms)?.setOnClickListener { view ->
      sendQmsNotifyTest(base64Str, view)
    }
    this.findViewById<View>(R.id.btn_test_qms_filter)?.setOnClickListener { view ->
      sendQmsFilterTest(view)
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Leave the screen when its layout resources cannot be loaded
    try {
      setContentView(R.layout.activity_test_qms)
    } catch (e: Resources.NotFoundException) {
      AopHelper.logException(e)
      AopHelper.finishActivity(this)
      return
    }
    init()
  }
}
