/*
 * Implements the launch monitoring API with empty bodies, so every lifecycle, input, drawing and
 * reporting callback it receives is accepted and ignored. Callers can invoke it in any order; no
 * timing, page or extra info is stored.
 */
package launch2.module

import android.app.Activity
import android.app.Application
import android.content.Context
import android.view.KeyEvent
import android.view.MotionEvent
import com.dalveren.luban.api.launch2.Launch2ModuleApi

class Launch2ModuleImpl : Launch2ModuleApi {

    /**
     * Both timestamps are dropped; nothing here measures launch time.
     */
    override fun onAppAttachStart(context: Context, appAttachStartTimestamp: Long, appNewTimestamp: Long) {
    }

    override fun onAppAttachEnd(context: Context) {
    }

    override fun onAppOnCreateStart(application: Application) {
    }

    override fun onAppOnCreateEnd(application: Application) {
    }

    override fun onTouchEvent(activity: Activity, event: MotionEvent) {
    }

    override fun dispatchTouchEvent(activity: Activity, ev: MotionEvent) {
    }

    override fun onKeyDown(activity: Activity, keyCode: Int, event: KeyEvent) {
    }

    override fun dispatchKeyEvent(activity: Activity, event: KeyEvent) {
    }

    override fun onActivityReportFullyDrawn(activity: Activity) {
    }

    override fun onActivityEnterAnimationComplete(activity: Activity) {
    }

    /**
     * Page ids, endpoints and extra info maps are not kept.
     */
    override fun setLaunch2Page(businessId: String) {
    }

    override fun setExtraInfo1(info: Map<String, Any?>) {
    }

    override fun setExtraInfo2(info: Map<String, Any?>) {
    }

    override fun setLaunch2Endpoint(businessId: String, endpoint: Long) {
    }

    /**
     * Returns without reporting, for any activity, including null, and any source.
     */
    override fun reportNow(activity: Activity?, source: Int) {
    }
}
