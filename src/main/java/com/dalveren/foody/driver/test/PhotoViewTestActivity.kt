/*
 * Test screen that reads an image list and a start position from two text fields and packs them as
 * JSON into a router request for the photo viewer path. When no URLs are entered, four built-in
 * samples are used. One of them is a local name with photo type 1, and another is a remote image
 * that uses that local name as its thumbnail.
 */
package com.dalveren.foody.driver.test

import android.content.res.Resources
import android.os.Bundle
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import app.aop.AopHelper
import com.dalveren.android.router.service.IRouterService
import com.dalveren.foody.driver.th.R
import com.dalveren.foody.driver.widgets.ToastUtil
import com.dalveren.apm.base.gson.toJson
import photo.PhotoData
import photo.PhotoViewData
import service.ServiceLocator

class PhotoViewTestActivity : AppCompatActivity() {
  companion object {

    fun openPhotoView(context: PhotoViewTestActivity, view: View) {
      val posStr = context.findViewById<EditText>(R.id.et_pos)?.text?.toString()
      // An empty position field means index 0.
      val pos = if (posStr.isNullOrEmpty()) 0 else posStr.toInt()
      val urls =
        context.findViewById<EditText>(R.id.et_url)?.text?.takeIf { it.isNotEmpty() }?.split("，")
      val items = arrayListOf<PhotoData>()
      if (urls.isNullOrEmpty()) {
        items.add(PhotoData("github.png", 1))
        items.add(
          PhotoData(
            "http://ww3.sinaimg.cn/large/610dc034jw1fasakfvqe1j20u00mhgn2.jpg",
            thumbUrl = "github.png",
            thumbPhotoType = 1
          )
        )
        items.add(
          PhotoData("https://bbs.qn.img-space.com/201803/1/a3d12f4355dde74483e323022866c27c.jpg")
        )
        items.add(PhotoData("https://i.ibb.co/sWB7MhH/Wechat-IMG13.jpg"))
      } else {
        urls.forEach { url ->
          items.add(PhotoData(url))
        }
      }
      // The position must index into the final list; for example, three entered URLs accept 0 to
      // 2. Any other value only shows a toast.
      if (pos < 0 || pos >= items.size) {
        ToastUtil.show(context, "请输入正确的参数", 3000)
      } else {
        val photoViewData = PhotoViewData(
          pos, items
        )
        ServiceLocator.locate(IRouterService::class.java)
          ?.build("/base/photo_view")
          ?.putString("photo_data", photoViewData.toJson())
          ?.build()
      }
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Leave the screen when its layout resources cannot be loaded
    try {
      setContentView(R.layout.activity_test_photo_view)
    } catch (e: Resources.NotFoundException) {
      AopHelper.logException(e)
      AopHelper.finishActivity(this)
      return
    }
    init()
  }

  fun init() {
    this.findViewById<View>(R.id.btn_test_photo_view)?.setOnClickListener { view ->
      openPhotoView(this, view)
    }
  }
}
