/*
 * Bridges a JavaScript-facing module, registered under NAME, to native course-video playback and a
 * floating academy view. playCourseVideo parses the course JSON, may clear the saved position for
 * that video, then hands the original string to the router. The float-view methods run on the main
 * dispatcher, and showing first waits for a foreground activity.
 */
package com.dalveren.foody.driver.academy

import academy.AcademyFloatViewManager
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.dalveren.android.router.service.IRouterService
import com.dalveren.apm.base.gson.GsonProvider
import com.dalveren.apm.base.gson.safelyFromJson
import com.dalveren.react.anotation.XReactModule
import com.dalveren.react.module.BaseReactModule
import course.video.CourseVideo
import course.video.CourseVideoDao
import dispatchers.AppDispatchers
import app.foreground.ForegroundTracker
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import logging.Logger2 as Logger
import com.google.gson.reflect.TypeToken
import service.ServiceLocator

@XReactModule(AcademyModule.NAME)
class AcademyModule(reactContext: ReactApplicationContext) : BaseReactModule(reactContext) {

    companion object {
        const val NAME = "GAAcademyModule"
    }

    @ReactMethod
    fun playCourseVideo(courseInfoStr: String) {
        // safelyFromJson targets a nullable type, so malformed JSON yields null here and the call
        // only logs and returns.
        val videoParams =
            GsonProvider.def().safelyFromJson<CourseVideo?>(courseInfoStr, object :
                TypeToken<CourseVideo>() {}.type)
        if (videoParams == null) {
            Logger.error(NAME) { "playCourseVideo failed, parameter is invalid" }
            return
        }
        // The stored position is cleared only when fastForwardRestrict is false, so restricted
        // videos keep theirs.
        if (!videoParams.fastForwardRestrict) {
            CourseVideoDao.instance.clearPosition(videoParams.videoVid)
        }
        // The player receives the raw input string, not the parsed object, under K_VID_INFO; if no
        // router service is found, the safe calls skip navigation without error.
        ServiceLocator.get(IRouterService::class.java)
            ?.build("/driver/academy_video_player")
            ?.putString("K_VID_INFO", courseInfoStr)
            ?.build()
    }

    @ReactMethod
    fun showAcademyFloatView() {
        GlobalScope.launch(AppDispatchers.main()) {
            // awaitActivity suspends until there is a foreground activity, so the float view can
            // appear later than the call.
            val activity = ForegroundTracker.instance.awaitActivity()
            Logger.info(NAME) { "showAcademyFloatView" }
            AcademyFloatViewManager.show(activity)
        }
    }

    @ReactMethod
    fun dismissAcademyFloatView() {
        GlobalScope.launch(AppDispatchers.main()) {
            Logger.info(NAME) { "dismissAcademyFloatView" }
            AcademyFloatViewManager.dismiss()
        }
    }

    @ReactMethod
    fun purge(vid: String) {
        // Clears by vid directly, with no JSON parsing or routing.
        CourseVideoDao.instance.clearPosition(vid)
    }

}
