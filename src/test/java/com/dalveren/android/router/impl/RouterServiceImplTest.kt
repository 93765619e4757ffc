/*
 * Checks RouterServiceImpl built on the route root class it is given, here the Root and Group
 * tables below, and once on its default tables. A path found as an activity route opens with its
 * extras from the application with FLAG_ACTIVITY_NEW_TASK. When a result is wanted, it opens from
 * the calling activity without that flag. Unknown paths, provider routes and a root class that
 * cannot be found open nothing and return false.
 */
package com.dalveren.android.router.impl

import android.app.Activity
import android.app.Application
import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import app.foreground.AppContextHolder
import com.alibaba.android.arouter.facade.enums.RouteType
import com.alibaba.android.arouter.facade.model.RouteMeta
import com.alibaba.android.arouter.facade.template.IRouteGroup
import com.alibaba.android.arouter.facade.template.IRouteRoot
import com.dalveren.android.hybrid.data.TitleBarInfo
import com.dalveren.android.react.impl.activity.BusinessReactActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RouterServiceImplTest {
    /**
     * Property initializers run in order, so the holder is set before [router] below is
     * constructed.
     */
    private val app: Application = ApplicationProvider.getApplicationContext<Application>().also { AppContextHolder.init(it) }

    /** Tables shaped like the ones ARouter's compiler generates: a root naming groups, groups naming paths. */
    class Root : IRouteRoot {
        override fun loadInto(routes: MutableMap<String, Class<out IRouteGroup>>) {
            routes["t"] = Group::class.java
        }
    }

    class Group : IRouteGroup {
        override fun loadInto(atlas: MutableMap<String, RouteMeta>) {
            atlas["/t/page"] = RouteMeta.build(RouteType.ACTIVITY, Activity::class.java, "/t/page", "t", -1, Int.MIN_VALUE)
            // This is a provider route whose destination is still an activity class, so only its
            // RouteType can keep it from opening.
            atlas["/t/service"] = RouteMeta.build(RouteType.PROVIDER, Activity::class.java, "/t/service", "t", -1, Int.MIN_VALUE)
        }
    }

    private val router = RouterServiceImpl(Root::class.java.name)

    @Test
    fun opensThePageOfAPathWithItsExtras() {
        val opened = router.build("/t/page").putString("url", "https://a.example").putParcelable("titleBar", TitleBarInfo(title = "T")).build()

        assertTrue(opened)
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(Activity::class.java.name, intent.component!!.className)
        assertEquals("https://a.example", intent.getStringExtra("url"))
        assertEquals("T", intent.getParcelableExtra<TitleBarInfo>("titleBar")!!.title)
        // Android requires NEW_TASK for a start from a context that is not an activity, which the
        // application is.
        assertTrue(intent.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
    }

    @Test
    fun unknownPathsAndNonActivityRoutesOpenNothing() {
        assertFalse(router.build("/t/missing").navigate())
        assertFalse(router.build("/t/service").navigate())
        // A root class name that does not exist gives false rather than an exception.
        assertFalse(RouterServiceImpl("no.such.Root").build("/t/page").navigate())
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun aPageOpenedForAResultIsStartedFromTheCallingActivity() {
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()

        router.build("/t/page").navigateForResult(caller, 7)

        val started = shadowOf(caller).nextStartedActivityForResult
        assertEquals(7, started.requestCode)
        // When the page is started from an activity, the intent must not carry NEW_TASK.
        assertEquals(0, started.intent.flags and Intent.FLAG_ACTIVITY_NEW_TASK)
    }

    @Test
    fun theAppsReactPageIsFoundInTheGeneratedTables() {
        // The default constructor reads the tables generated for the app, which must hold
        // BusinessReactActivity's ROUTER_PATH.
        assertEquals(BusinessReactActivity::class.java, RouterServiceImpl().destination(BusinessReactActivity.ROUTER_PATH))
    }
}
