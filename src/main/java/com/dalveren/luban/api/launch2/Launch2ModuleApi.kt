package com.dalveren.luban.api.launch2

import android.app.Activity
import android.app.Application
import android.content.Context
import android.view.KeyEvent
import android.view.MotionEvent

/**
 * The launch monitor (launch 2): the app's start points and the first input and drawing of its
 * pages, from which launch time is measured.
 */
interface Launch2ModuleApi {
    fun onAppAttachStart(context: Context, appAttachStartTimestamp: Long, appNewTimestamp: Long)
    fun onAppAttachEnd(context: Context)
    fun onAppOnCreateStart(application: Application)
    fun onAppOnCreateEnd(application: Application)
    fun onTouchEvent(activity: Activity, event: MotionEvent)
    fun dispatchTouchEvent(activity: Activity, ev: MotionEvent)
    fun onKeyDown(activity: Activity, keyCode: Int, event: KeyEvent)
    fun dispatchKeyEvent(activity: Activity, event: KeyEvent)
    fun onActivityReportFullyDrawn(activity: Activity)
    fun onActivityEnterAnimationComplete(activity: Activity)
    fun setLaunch2Page(businessId: String)
    fun setExtraInfo1(info: Map<String, Any?>)
    fun setExtraInfo2(info: Map<String, Any?>)
    fun setLaunch2Endpoint(businessId: String, endpoint: Long)
    fun reportNow(activity: Activity?, source: Int)
}
