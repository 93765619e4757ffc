/*
 * Robolectric tests of the driver app's debug menu. Each test reaches the menu through the
 * router's /driver/debug route, clicks its way to a screen, builds the started activity from its
 * intent, and checks what the screen shows or what it changes in the app's services, prefs,
 * notifications or server replacement. The companion's open, press, testPage and texts are shared
 * with other test classes in this package. Every path to a screen begins with open, which runs
 * ServiceHolder so the router is registered before the route is built.
 */
package com.dalveren.foody.driver.test

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.app.Notification
import android.app.NotificationManager
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.CompoundButton
import android.location.LocationManager
import app.config3.WeakGPSMonitorConfig
import app.config2.DeepLinkUrls
import app.config2.GlobalConfig
import app.model.StorageUtils
import app.tracker.TrackerUtils
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.dalveren.foody.driver.driverdebugonly.service.IDriverDebugOnly
import com.dalveren.foody.driver.test.tracker.view.TrackingActivity
import com.dalveren.foody.driver.test.tracker.view.TrackingListActivity
import kotlinx.coroutines.runBlocking
import clientconfig.DownloadClientConfig
import com.dalveren.android.download.impl.DownloadServiceImpl
import com.dalveren.foody.driver.test.download.DownloadTaskListActivity
import com.dalveren.foody.driver.test.download.DownloadTestActivity
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import server.routes.UploadRoutes
import java.io.File
import androidx.databinding.DataBindingUtil
import app.startup.tasks.ServiceHolder
import app.ui.binding.ActivityDebugBinding
import com.dalveren.android.router.service.IRouterService
import com.dalveren.foody.driver.MainActivity
import com.dalveren.foody.driver.home.Screens
import com.dalveren.foody.driver.home.Screens.settle
import com.dalveren.foody.driver.login.Session.Companion.awaitStarted
import com.dalveren.foody.driver.player.DriverVideoPlayerActivity
import com.dalveren.foody.driver.test.popmanager.PopManagerTestActivity
import com.dalveren.foody.driver.th.R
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
import org.robolectric.shadows.ShadowDialog
import service.ServiceLocator
import appconfig.AppConfigHolder
import com.dalveren.android.network.service.INetworkService
import com.dalveren.foody.driver.global.init.tasks.apm.ApmSimulateActivity
import com.dalveren.foody.driver.test.pfbsearch.PFBSearchActivity
import json.JsonConverter
import prefs.AppPrefs
import server.DriverServer

/** The debug menu that the drawer's debug route opens, the screens its entries open, and what the test page's
 *  screens do with the app's own parts when their buttons are pressed. */
@RunWith(RobolectricTestRunner::class)
class DriverDebugActivityTest {

    companion object {
        /**
         * Runs ServiceHolder, asks the router to build /driver/debug, and reads the started intent
         * from the application's shadow. It then builds and sets up DriverDebugActivity from that
         * intent and returns the page together with its data binding. The test fails if the route
         * is not handled or opens another screen.
         */
        fun open(): Pair<DriverDebugActivity, ActivityDebugBinding> {
            // The drawer that holds the debug entrance is on the main screen, whose plan has registered the router.
            ServiceHolder.run()
            Screens.clearStarted()
            // The route's build result is asserted true, so an unhandled /driver/debug fails here
            // rather than at the intent checks below.
            assertTrue(ServiceLocator.get(IRouterService::class.java)!!.build("/driver/debug").build())
            val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
            assertEquals(DriverDebugActivity::class.java.name, intent.component!!.className)
            val page = Robolectric.buildActivity(DriverDebugActivity::class.java, intent).setup().get()
            // The binding is recovered from the first child of the content frame, the layout root
            // that data binding inflated. getBinding gives null for a view that is not bound, and
            // !! turns that into a failure.
            val root = page.findViewById<ViewGroup>(android.R.id.content).getChildAt(0)
            return page to DataBindingUtil.getBinding<ActivityDebugBinding>(root)!!
        }

        /** Presses [button] on [from] and starts the screen it opens, which must be [screen]. */
        fun <T : Activity> press(from: Activity, button: Int, screen: Class<T>): T {
            // The click comes first. The sequence below then pulls starts from the source page
            // until one is not the splash, and first throws NoSuchElementException if a null start
            // ends the sequence before that.
            from.findViewById<View>(button).performClick()
            // A page built before the splash ran is also sent to the splash, which is not this page's start.
            val started = generateSequence { shadowOf(from).nextStartedActivity }
                .first { it.component?.className != com.dalveren.foody.driver.splash.SplashActivity::class.java.name }
            // The remaining start must name the expected screen; the screen is then built from it
            // and run through setup.
            assertEquals(screen.name, started.component!!.className)
            return Robolectric.buildActivity(screen, started).setup().get()
        }

        /** The test page, opened from the debug menu's test entry. */
        fun testPage(): DriverTestActivity = press(open().first, R.id.btn_test_entrance, DriverTestActivity::class.java)

        /**
         * Gathers the text of every TextView under view, depth first in child order. Buttons and
         * EditTexts count too, since they extend TextView, and any other leaf view adds nothing.
         * For a RecyclerView only attached rows are children, so callers lay it out or wait before
         * reading.
         */
        fun texts(view: View): List<String> = when (view) {
            is TextView -> listOf(view.text.toString())
            is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
            else -> emptyList()
        }
    }

    @Test
    fun theMenuShowsThisBuildAndCopiesWhatItShows() {
        val (page, binding) = open()
        // The version name must not be empty, so the comparison below is not between two empty
        // strings.
        assertTrue(binding.versionName.text.isNotEmpty())

        // The copy button puts JSON on the clipboard; the first clip item is parsed and must carry
        // the same versionName and deviceId the menu shows.
        binding.btnCopyInfo.performClick()

        val clipboard = page.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val copied = JSONObject(clipboard.primaryClip!!.getItemAt(0).text.toString())
        assertEquals(binding.versionName.text.toString(), copied.getString("versionName"))
        assertEquals(binding.deviceId.text.toString(), copied.getString("deviceId"))
    }

    @Test
    fun eachEntryOpensTheScreenItNamesAndThatScreenStarts() {
        val (page, binding) = open()
        // Each pair is a menu button and the screen it must open. btnTracking is typed nullable in
        // the binding, so !! fails if this layout lacks it.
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
        // All clicks happen on the same menu page, so each start is consumed by
        // nextStartedActivity before the next click.
        for ((entry, screen) in entries) {
            entry.performClick()
            // A start made through the application context is recorded on the application's shadow
            // rather than the page's, hence the fallback.
            val started: Intent = shadowOf(page).nextStartedActivity ?: shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
            assertEquals(screen.name, started.component!!.className)
            @Suppress("UNCHECKED_CAST")
            val opened = Robolectric.buildActivity(screen as Class<android.app.Activity>, started).setup().get()
            // After setup the screen must not be finishing, so none of them closes itself while
            // starting from the menu's intent.
            assertFalse(screen.simpleName, opened.isFinishing)
        }
    }

    @Test
    fun thePopPagesIconReminderIsShownByTheAppsPopManager() {
        val pops = press(testPage(), R.id.btn_pop_manager, PopManagerTestActivity::class.java)
        pops.findViewById<View>(R.id.btn_icon_dialog).performClick()

        var dialog: Dialog? = null
        // Waits up to 3 s for the newest dialog to be showing. The lambda stores it in dialog, so
        // the checks below read that same instance.
        assertTrue(settle(3_000) { dialog = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }; dialog != null })
        val shown = texts(dialog!!.window!!.decorView)
        assertTrue(shown.toString(), shown.contains("IconTitle"))
        // The reminder shows the title IconTitle and the app's secondary reminder string, both
        // found among the dialog's TextViews.
        assertTrue(shown.toString(), shown.contains(pops.getString(R.string.app_reminder_secondary_msg)))
        dialog!!.dismiss()
    }

    @Test
    fun theNotifyPagesWebPushIsPostedAndItsTapOpensTheMainScreenOnTheLink() {
        val app = RuntimeEnvironment.getApplication()
        // The permission is granted first, since posting notifications on newer API levels
        // requires POST_NOTIFICATIONS.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        val notify = press(testPage(), R.id.notify_test, NotifyTestActivity::class.java)

        notify.findViewById<View>(R.id.btn_test_notify_to_web).performClick()

        var posted: Notification? = null
        assertTrue(settle(3_000) {
            // Matched by the title test1. toString on a missing title gives the text null, so such
            // notifications simply do not match.
            posted = notifications.allNotifications.firstOrNull { it.extras.getCharSequence(Notification.EXTRA_TITLE).toString() == "test1" }
            posted != null
        })
        val tap = shadowOf(posted!!.contentIntent).savedIntent
        assertEquals(MainActivity::class.java.name, tap.component!!.className)
        // The tap's data is the web link appended unchanged to DeepLinkUrls.h5UrlPrefix. The
        // report extra is JSON whose event_target is 111.
        assertEquals(DeepLinkUrls.h5UrlPrefix + "https://www.baidu.com", tap.dataString)
        assertEquals("111", JSONObject(tap.getStringExtra("notification_report_info")!!).getString("event_target"))
    }

    @Test
    fun theTaskListsBatchDownloadsEachTaskToItsOwnFile() {
        // The download page's file, kept by the server replacement, with the CDN's name pointed at it.
        val bytes = ByteArray(50_000) { (it % 253).toByte() }
        // Stored under the file name the download page requests, which is the last path segment
        // the interceptor keeps.
        UploadRoutes.files()["xs8qmxn8-lls-LLS-5.8-800-20171207-111607.apk"] = bytes
        val server = HttpUrl.parse(GlobalConfig.foodyBaseUrl)!!
        // Every download request is rewritten to plain http on the server replacement's host and
        // port, with path /files/ plus the request's last segment. A request ending in /a/b/x.apk
        // is therefore served from /files/x.apk.
        DownloadServiceImpl.init(DownloadClientConfig(OkHttpClient.Builder().addInterceptor { chain ->
            val url = chain.request().url()
            val here = url.newBuilder().scheme("http").host(server.host()).port(server.port()).encodedPath("/files/" + url.pathSegments().last()).build()
            chain.proceed(chain.request().newBuilder().url(here).build())
        }.build()))
        // The finally block puts back a plain OkHttpClient, so later tests do not go through the
        // rewrite.
        try {
            val downloads = press(testPage(), R.id.btn_download_test, DownloadTestActivity::class.java)
            val list = press(downloads, R.id.open_task_list_button, DownloadTaskListActivity::class.java)
            // There are six status views, one per task in the batch, in order from 0 to 5.
            val statuses = listOf(R.id.statusTv0, R.id.statusTv1, R.id.statusTv2, R.id.statusTv3, R.id.statusTv4, R.id.statusTv5)
                .map { list.findViewById<TextView>(it) }

            list.findViewById<View>(R.id.actionButton).performClick()

            // All six statuses must start with Completed within 10 s; on failure the message lists
            // their texts.
            assertTrue(statuses.map { it.text }.toString(), settle(10_000) { statuses.all { it.text.startsWith("Completed") } })
            val dir = StorageUtils.getDownloadDir(list)
            // Task i writes its own file batch-test<i> in the app's download dir, and each file
            // must equal the served bytes.
            for (i in 0 until 6) assertTrue("batch-test$i", bytes.contentEquals(File(dir, "batch-test$i").readBytes()))
            // Once the batch is done, the action button's label is back to the download_start
            // text.
            assertEquals(list.getString(R.string.download_start), list.findViewById<TextView>(R.id.actionButton).text.toString())
        } finally {
            DownloadServiceImpl.init(DownloadClientConfig(OkHttpClient()))
        }
    }

    @Test
    fun theTrackingListShowsTheEventsTheTrackerKeptForThePageTypeAsked() {
        // Two events with different page names, so the list's filter can be shown to drop one of
        // them.
        TrackerUtils.track("debug_tracked_page", targetType = "entry", operation = "click")
        TrackerUtils.track("debug_other_page", targetType = "entry", operation = "click")
        assertTrue(settle(3_000) {
            // Waits until the debug-only service returns both events, read with a null first
            // filter and empty ones after it. orEmpty treats a null answer as no events.
            val kept = runBlocking { ServiceLocator.get(IDriverDebugOnly::class.java)!!.getTrackingData(null, "", "") }.orEmpty()
            kept.any { "debug_tracked_page" in it } && kept.any { "debug_other_page" in it }
        })
        val (menu, binding) = open()
        binding.btnTracking!!.performClick()
        // Built directly from the menu's start, without the splash filter that press applies.
        val tracking = Robolectric.buildActivity(TrackingActivity::class.java, shadowOf(menu).nextStartedActivity).setup().get()

        settle(300) // the form's listener is bound on the next frame
        // The typed page type is the filter the search passes to the list page.
        tracking.findViewById<EditText>(R.id.page_type_input).setText("debug_tracked_page")
        val list = press(tracking, R.id.tracking_search_btn, TrackingListActivity::class.java)

        val rows = list.findViewById<RecyclerView>(R.id.recycler_view)
        // Waits until the list shows the asked page's event, then checks that no row holds the
        // other page's event.
        assertTrue(settle(3_000) { texts(rows).any { "debug_tracked_page" in it } })
        assertFalse(texts(rows).toString(), texts(rows).any { "debug_other_page" in it })
    }

    @Test
    fun theFailureMonitorPageShowsTheGpsStateTheAppsMonitorsCombineAndKeepsItsTestConfig() {
        val location = shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager::class.java))
        // GPS starts enabled, and the page must show 0. Turning the provider off must change it to
        // 2 within 3 s.
        location.setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        val monitor = press(testPage(), R.id.test_fail_monitor, FailureMonitorTestActivity::class.java)
        val gps = monitor.findViewById<TextView>(R.id.log_dashboard_gps)
        assertTrue(settle(3_000) { gps.text.toString() == "0" })

        location.setProviderEnabled(LocationManager.GPS_PROVIDER, false)
        assertTrue(gps.text.toString(), settle(3_000) { gps.text.toString() == "2" })

        // Threshold 3 and duration 20 are typed and the GPS switch is turned on before save, which
        // stores them.
        monitor.findViewById<EditText>(R.id.threshold_edittext_gps).setText("3")
        monitor.findViewById<EditText>(R.id.duration_edittext_gps).setText("20")
        monitor.findViewById<CompoundButton>(R.id.master_switch_gps).isChecked = true
        monitor.findViewById<View>(R.id.save).performClick()
        assertTrue(FailureMonitorTestActivity.isGpsTestEnabled())
        // The stored config holds the typed 3 and 20. The third value, 70, is not typed by this
        // test.
        assertEquals(WeakGPSMonitorConfig(3, 20, 70), FailureMonitorTestActivity.getGpsConfig())
    }

    @Test
    fun theNavigatePageOpensTheTypedRouteWithItsArguments() {
        val (menu, binding) = open()
        binding.btnNavigate.performClick()
        val opened = shadowOf(menu).nextStartedActivity ?: shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        val navigate = Robolectric.buildActivity(NavigateDebugActivity::class.java, opened).setup().get()
        // Opens /driver/debug/env with one argument, from = navigate page. The route opens
        // EnvSettingActivity, and the argument arrives as a string extra under the same key.
        navigate.findViewById<EditText>(R.id.path_input).setText("/driver/debug/env")
        navigate.findViewById<View>(R.id.add_argument_button).performClick()
        navigate.findViewById<EditText>(R.id.router_args_key).setText("from")
        navigate.findViewById<EditText>(R.id.router_args_value).setText("navigate page")

        navigate.findViewById<View>(R.id.open_button).performClick()

        // The same splash filter as press, applied to the navigate page's starts.
        val started = generateSequence { shadowOf(navigate).nextStartedActivity }
            .first { it.component?.className != com.dalveren.foody.driver.splash.SplashActivity::class.java.name }
        assertEquals(EnvSettingActivity::class.java.name, started.component!!.className)
        assertEquals("navigate page", started.getStringExtra("from"))
    }

    @Test
    fun theVideoPagePlaysTheVideoTheCapturePageReturned() {
        val video = File(RuntimeEnvironment.getApplication().cacheDir, "captured.mp4").apply { writeBytes(ByteArray(2048) { (it % 251).toByte() }) }
        val page = press(testPage(), R.id.btn_video_testing, VideoTestActivity::class.java)
        // The capture page hands back the recorded file, its cover and its length as JSON under "K_VIDEO_RESULT".
        val result = Intent().putExtra("K_VIDEO_RESULT", """{"videoPath":"${video.path}","coverPath":"","duration":3000}""")
        // Replays the capture page's reply by delivering a result under the page's capture request
        // code. The page then shows the video path.
        shadowOf(page).callOnActivityResult(VideoTestActivity.REQUEST_CODE_VIDEO_CAPTURE, Activity.RESULT_OK, result)
        assertTrue(page.findViewById<TextView>(R.id.videoResultText).text.contains(video.path))

        page.findViewById<View>(R.id.play_video).performClick()

        // The player page opens on the captured file, without its confirm button (its playback: DriverVideoPlayerActivityTest).
        val started = awaitStarted(DriverVideoPlayerActivity::class.java)
        // The player receives the captured file as a file URI string, with the confirm-button
        // extra set to false.
        assertEquals(Uri.fromFile(video).toString(), started.getStringExtra("K_VIDEO_PREVIEW_URI"))
        assertFalse(started.getBooleanExtra("K_SHOW_CONFIRM_BUTTON", true))
    }

    /** Opens the screen that [entry] of the debug menu on [menu] starts. */
    private fun <T : Activity> entry(menu: Activity, entry: View, screen: Class<T>): T {
        entry.performClick()
        // Unlike press there is no splash filter: the first start from the menu, or else from the
        // application, must be the screen.
        val started = shadowOf(menu).nextStartedActivity ?: shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(screen.name, started.component!!.className)
        return Robolectric.buildActivity(screen, started).setup().get()
    }

    @Test
    fun theEnvPagesBranchIsStoredAndTheAppsNextRequestCarriesItsCookie() {
        val (menu, binding) = open()
        val env = entry(menu, binding.btnNetworkSwitch, EnvSettingActivity::class.java)
        env.findViewById<View>(R.id.btn_set_pfb_branch).performClick()
        // The branch button starts PFBSearchActivity for a result. The test builds that page,
        // types a name and submits, then hands its result code and intent back to the env page.
        val asked = shadowOf(env).nextStartedActivityForResult
        assertEquals(PFBSearchActivity::class.java.name, asked.intent.component!!.className)
        val search = Robolectric.buildActivity(PFBSearchActivity::class.java, asked.intent).setup().get()
        // The search form is found by position: the content root's first child is the text field
        // and its second the submit view.
        val form = search.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup
        (form.getChildAt(0) as EditText).setText("pfb-driver-42")
        form.getChildAt(1).performClick()
        shadowOf(env).receiveResult(asked.intent, shadowOf(search).resultCode, shadowOf(search).resultIntent)

        assertEquals("pfb-driver-42", env.findViewById<TextView>(R.id.tv_pfb_name).text.toString())
        // The chosen branch is both shown on the env page and stored in AppPrefs.PfbPrefs.
        assertEquals("pfb-driver-42", AppPrefs.PfbPrefs.getPfbName())
        // A GET through the app's network service; close releases the response. The server
        // replacement records the request, which is found by its pfb=check query, and its Cookie
        // must carry _SPC_PFB with the stored branch.
        ServiceLocator.get(INetworkService::class.java)!!.doGet(GlobalConfig.foodyBaseUrl + "api/driver/configs?platform=2&pfb=check")!!.close()
        val sent = DriverServer.received.last { it.query("pfb") == "check" }
        assertTrue(sent.header("Cookie").toString(), "_SPC_PFB=pfb-driver-42" in sent.header("Cookie").orEmpty())
    }

    @Test
    fun theConfigPageShowsEachEntryOfTheConfigTheAppHolds() {
        // Awaits the config the holder keeps and turns it into JSON.
        val held = JsonConverter.toJsonObject(runBlocking { AppConfigHolder.instance.awaitConfig() })
        val (menu, binding) = open()
        val page = entry(menu, binding.btnRouterConfig, DriveConfigInfoActivity::class.java)

        val shown = page.findViewById<TextView>(R.id.config_info).text.toString()
        // At least one entry must exist, so the loop below checks something.
        assertTrue(held.size() > 0)
        // Each top-level entry must appear on the page as key : value followed by a newline.
        for ((key, value) in held.entrySet()) assertTrue(key, shown.contains("$key : $value\n"))
    }

    @Test
    fun theApmMenusPerformanceEntryOpensTheSimulatePage() {
        val (menu, binding) = open()
        val apm = entry(menu, binding.btnApm, com.dalveren.foody.driver.apm.ui.ApmMenuActivity::class.java)
        // The performance entry on the APM menu must start ApmSimulateActivity; press fails
        // otherwise.
        press(apm, R.id.performance_issue, ApmSimulateActivity::class.java)
    }

    @Test
    fun theRnStubPageFetchesTheConfigsFromTheDebugHostAndKeepsThem() {
        // Two config files are served by the server replacement under these paths, and the page
        // fetches them from the dev server host.
        UploadRoutes.files()["assets/strings/i18n/native-config.json"] = """{"exclusivePages":["OrderDetail"]}""".toByteArray()
        UploadRoutes.files()["assets/strings/i18n/drawer-config-android.json"] = """[{"key":"income"}]""".toByteArray()
        // The JS dev server's host, as React Native's dev menu keeps it.
        val server = HttpUrl.parse(GlobalConfig.foodyBaseUrl)!!
        // commit writes synchronously, so the page sees the host as soon as it is built.
        android.preference.PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
            .putString("debug_http_host", "${server.host()}:${server.port()}").commit()
        val (menu, binding) = open()
        val stub = entry(menu, binding.btnRnStub, RNStubConfigActivity::class.java)

        stub.findViewById<View>(R.id.btn_fetch).performClick()

        // Each file is shown as its name, a colon, a blank line and its body, and the two are
        // separated by a line of dashes. The first body starts with a space.
        val expected = "native-config.json:\n\n {\"exclusivePages\":[\"OrderDetail\"]}\n----------\ndrawer-config-android.json:\n\n[{\"key\":\"income\"}]"
        val shown = stub.findViewById<TextView>(R.id.tv_config)
        assertTrue(shown.text.toString(), settle(5_000) { shown.text.toString() == expected })
        // A fresh instance built without an intent shows the same text, so the fetched configs
        // were kept past the first page.
        val reopened = Robolectric.buildActivity(RNStubConfigActivity::class.java).setup().get()
        assertEquals(expected, reopened.findViewById<TextView>(R.id.tv_config).text.toString())
    }
}
