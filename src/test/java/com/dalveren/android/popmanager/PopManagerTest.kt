/*
 * Exercises the pop manager that PopInit.register sets up, through ActivityPopStrategy, DialogPop
 * and PopManager directly. A request sent to the strategy starts PopActivity, whose dialog hands
 * the clicked button back through the request's callback. A cancelled DialogPop reports to its
 * dismiss listener, and configured show rules gate canShow once PopSpHelper records a show.
 * Waiting requests start one PopActivity at a time, in priority order. Robolectric's paused main
 * looper is idled after each step so that posted work runs before the checks.
 */
package com.dalveren.android.popmanager

import android.app.Activity
import android.app.Application
import android.app.Dialog
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import app.foreground.AppContextHolder
import app.popview.PopInit
import app.popview.factory.ConfirmDialogFactory
import com.dalveren.android.popmanager.config.PopConfig
import com.dalveren.android.popmanager.config.PopPriority
import com.dalveren.foody.driver.popmanager.activity.PopActivity
import com.dalveren.foody.driver.popmanager.popactivity.popview.confirmdialog.ConfirmDialogInfo
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import pop.manager.PopSpHelper
import popcore.ConfirmDialog
import popstrategy.ActivityPopStrategy
import popup.DialogPop
import popup.PopRequest
import service.ServiceLocator

/** Pops sent through the pop manager that startup registers. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PopManagerTest {

    @Before
    fun setUp() {
        // Runs before every test, so each one starts with AppContextHolder set to Robolectric's
        // application and PopInit's registration done.
        AppContextHolder.init(RuntimeEnvironment.getApplication())
        PopInit.register()
    }

    /**
     * Searches a view tree depth-first for the first Button whose text equals [text]. A
     * ViewGroup's children are tried in index order, and null comes back when nothing matches.
     */
    private fun findButton(view: View, text: String): Button? = when {
        view is Button && view.text == text -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findButton(view.getChildAt(it), text) }
        else -> null
    }

    @Test
    fun confirmPopShowsInPopActivityAndHandsBackTheChoice() {
        var choice: Int? = null
        val info = ConfirmDialogInfo(title = "Order taken", content = "Go to the restaurant", positiveTxt = "OK")
        // The callback only stores [which], so [choice] stays null unless a click reaches it.
        ActivityPopStrategy().show(PopRequest("ConfirmDialog", info, object : ConfirmDialog.ConfirmDialogCallback { override fun onClick(pop: ConfirmDialog?, which: Int, data: JsonObject?) { choice = which } }))
        shadowOf(Looper.getMainLooper()).idle()

        val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(PopActivity::class.java.name, started.component?.className)
        // Building PopActivity from the recorded intent and running setup is what makes its dialog
        // appear; the start on its own only records the intent.
        Robolectric.buildActivity(PopActivity::class.java, started).setup()
        val dialog: Dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)

        // The OK label is the positiveTxt given above, and the test pins -1 as the value the
        // callback receives for that button.
        findButton(dialog.window!!.decorView, "OK")!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(-1, choice)
    }

    @Test
    fun aDialogPopCancelledByTheUserReportsOneDismissal() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val pop = DialogPop(PopRequest("ConfirmDialog", ConfirmDialogInfo(title = "Leave?"), activity = activity))
        var dismissals = 0
        pop.setDismissListener { dismissals++ }
        pop.show()
        // cancel() stands in for the user backing out, and exactly one dismissal must be reported
        // for it.
        ShadowDialog.getLatestDialog().cancel()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, dismissals)
    }

    @Test
    fun showRulesLimitHowOftenAPopShows() {
        val manager = PopManager(PopInitConfig(emptyList()) {
            // A key that is not in this map, such as unconfigured below, stays allowed by canShow.
            mapOf("daily" to PopConfig("daily", 0L, 1), "once" to PopConfig("once", 1L, 0L))
        })
        assertTrue(manager.canShow("daily"))
        // Recording a single show is enough to turn each configured key from allowed to refused.
        PopSpHelper.recordShow("daily")
        assertFalse(manager.canShow("daily"))

        assertTrue(manager.canShow("once"))
        PopSpHelper.recordShow("once")
        assertFalse(manager.canShow("once"))
        assertTrue(manager.canShow("unconfigured"))
    }

    @Test
    fun waitingPopsShowOneAtATimeTheHigherConfiguredPriorityFirst() {
        val manager = PopManager(PopInitConfig(listOf(ConfirmDialogFactory())) {
            mapOf("Urgent" to PopConfig("Urgent", PopPriority.HIGH))
        })
        // The expected order below relies on the requests reaching this manager, because it is the
        // only place where Urgent's HIGH priority is configured.
        ServiceLocator.register(IPopManager::class.java) { manager }
        listOf("First", "Second", "Urgent").forEach {
            ActivityPopStrategy().show(PopRequest(it, ConfirmDialogInfo(title = it), priority = false))
        }
        val shown = mutableListOf<String>()
        repeat(3) {
            shadowOf(Looper.getMainLooper()).idle()
            // Drains every recorded start until null, so a second pop that started early would
            // make the size check fail.
            val started = generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }.toList()
            assertEquals(1, started.size)
            shown += started.single().getBundleExtra("innerBundle")!!.getString("name")!!
            // Finishing the pop's activity is what lets the next waiting request start on the
            // following idle. First starts at once, and then Urgent overtakes Second.
            Robolectric.buildActivity(PopActivity::class.java, started.single()).setup().get().finish()
        }
        assertEquals(listOf("First", "Urgent", "Second"), shown)
    }
}
