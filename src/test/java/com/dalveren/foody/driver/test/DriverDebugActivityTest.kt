package com.dalveren.foody.driver.test

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import app.startup.tasks.ServiceHolder
import app.ui.binding.ActivityDebugBinding
import com.dalveren.android.router.service.IRouterService
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import service.ServiceLocator

/** The debug menu that the drawer's debug route opens, and the screens its entries open. */
@RunWith(RobolectricTestRunner::class)
class DriverDebugActivityTest {

    private fun open(): Pair<DriverDebugActivity, ActivityDebugBinding> {
        // The drawer that holds the debug entrance is on the main screen, whose plan has registered the router.
        ServiceHolder.run()
        assertTrue(ServiceLocator.get(IRouterService::class.java)!!.build("/driver/debug").build())
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(DriverDebugActivity::class.java.name, intent.component!!.className)
        val page = Robolectric.buildActivity(DriverDebugActivity::class.java, intent).setup().get()
        val root = page.findViewById<ViewGroup>(android.R.id.content).getChildAt(0)
        return page to DataBindingUtil.getBinding<ActivityDebugBinding>(root)!!
    }

    @Test
    fun theMenuShowsThisBuildAndCopiesWhatItShows() {
        val (page, binding) = open()
        assertTrue(binding.versionName.text.isNotEmpty())

        binding.btnCopyInfo.performClick()

        val clipboard = page.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val copied = JSONObject(clipboard.primaryClip!!.getItemAt(0).text.toString())
        assertEquals(binding.versionName.text.toString(), copied.getString("versionName"))
        assertEquals(binding.deviceId.text.toString(), copied.getString("deviceId"))
    }

    @Test
    fun eachEntryOpensTheScreenItNamesAndThatScreenStarts() {
        val (page, binding) = open()
        val entries = listOf<Pair<View, Class<*>>>(
            binding.btnRouterConfig to DriveConfigInfoActivity::class.java,
            binding.btnPush to DriverPushInfoActivity::class.java,
            binding.btnRnStub to RNStubConfigActivity::class.java,
            binding.btnNetworkSwitch to EnvSettingActivity::class.java,
            binding.btnNavigate to NavigateDebugActivity::class.java,
            binding.btnApm to com.dalveren.foody.driver.apm.ui.ApmMenuActivity::class.java,
            binding.btnTracking!! to com.dalveren.foody.driver.test.tracker.view.TrackingActivity::class.java,
            binding.btnPrefetch to com.dalveren.foody.prefetch.debug.PrefetchHistoryActivity::class.java,
            binding.btnTest to DriverTestActivity::class.java,
        )
        for ((entry, screen) in entries) {
            entry.performClick()
            val started: Intent = shadowOf(page).nextStartedActivity ?: shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
            assertEquals(screen.name, started.component!!.className)
            @Suppress("UNCHECKED_CAST")
            val opened = Robolectric.buildActivity(screen as Class<android.app.Activity>, started).setup().get()
            assertFalse(screen.simpleName, opened.isFinishing)
        }
    }
}
