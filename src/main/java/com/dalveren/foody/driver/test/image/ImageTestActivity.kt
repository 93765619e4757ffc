/*
 * Builds one button per camera route and opens that route for a result, using a request code made
 * from the route's index. onActivityResult maps the code back to the route and lists every extra
 * returned.
 */
package com.dalveren.foody.driver.test.image

import android.content.Intent
import com.dalveren.android.router.service.IRouterService
import com.dalveren.foody.driver.test.DebugActionsActivity
import service.ServiceLocator

/** Opens each camera page of the sign-up (ID, profile, new profile, document) and shows what it returns. */
class ImageTestActivity : DebugActionsActivity() {
    /**
     * The button label is the route itself. Index i gets request code REQUEST_BASE + i, so the
     * routes use codes 300 to 303.
     */
    override fun actions(): List<Pair<String, () -> Unit>> = CAMERAS.mapIndexed { index, route ->
        route to { open(route, REQUEST_BASE + index) }
    }

    private fun open(route: String, requestCode: Int) {
        // On success nothing is shown until the result comes back. A missing service, missing
        // builder or false start shows the no-page line.
        val opened = ServiceLocator.get(IRouterService::class.java)?.build(route)?.startForResult(this, requestCode) ?: false
        if (!opened) show("no page for $route")
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The request code is turned back into an index, for example 302 becomes index 2,
        // /driver/profile_camera_new. Codes outside 300..303 belong to other callers and are
        // ignored.
        val route = CAMERAS.getOrNull(requestCode - REQUEST_BASE) ?: return
        val extras = data?.extras
        // Each extra is listed as key = value on its own line. A null intent or empty extras
        // bundle prints "no data".
        show("$route: result $resultCode\n" + (extras?.keySet()?.joinToString("\n") { "$it = ${extras.get(it)}" } ?: "no data"))
    }

    private companion object {
        const val REQUEST_BASE = 300
        val CAMERAS = listOf("/driver/id_camera", "/driver/profile_camera", "/driver/profile_camera_new", "/driver/self_reg_normal_camera")
    }
}
