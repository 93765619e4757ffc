package com.dalveren.foody.driver.account

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import app.login.LoginServiceHelper
import app.login.LoginStateRegistry
import com.dalveren.foody.driver.account.deletion.AccountDeletionActivity
import com.dalveren.foody.driver.account.deletion.AccountDeletionResultActivity
import com.dalveren.foody.driver.login.Session
import com.dalveren.foody.driver.login.Session.Companion.awaitStarted
import com.dalveren.foody.driver.th.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import server.DriverServer
import server.routes.AccountRoutes
import signin.SignInService
import java.time.Duration

/** Deleting the account from its screen: confirmed, the driver API deletes it and the driver is signed out. */
@RunWith(RobolectricTestRunner::class)
class AccountDeletionTest {
    @get:Rule
    val session = Session()
    private val uid get() = session.uid

    @Before
    fun nothingBlocksTheDeletion() {
        // Both the block list and the received calls are shared between tests, so both are reset
        // here.
        AccountRoutes.deletionBlocked().remove(uid)
        DriverServer.received.clear()
    }

    @Test
    fun `a confirmed deletion removes the account and signs the driver out`() {
        val token = LoginStateRegistry.currentLoginData().token
        val screen = Robolectric.buildActivity(AccountDeletionActivity::class.java).setup().get()
        // The delete button is pressed only once the deletion check has answered, since that
        // answer decides whether a dialog follows.
        awaitCall("api/driver/account/deletion/check")
        buttonWithText(screen.window.decorView, screen.getString(R.string.delete_account_button)).performClick()
        idle()
        // The confirmation is the latest dialog, and its button is searched for in the dialog's
        // own window.
        buttonWithText(ShadowDialog.getLatestDialog().window!!.decorView, screen.getString(R.string.confirm_first_capitalized)).performClick()

        val result = awaitStarted(AccountDeletionResultActivity::class.java)
        // 0 is the default, so a missing extra fails as well as a wrong code.
        assertEquals(1, result.getIntExtra("K_DELETE_RESULT_CODE", 0))
        // Up to 500 single frames wait for the sign-out, doing nothing more once it has happened.
        repeat(500) { if (LoginServiceHelper.isLoggedIn()) idle(1) }
        assertFalse(LoginServiceHelper.isLoggedIn())
        assertFalse(SignInService.verify(token))
    }

    @Test
    fun `an account with something blocking its deletion is not asked to confirm and shows the reasons`() {
        // Any reason listed for this uid blocks the deletion.
        AccountRoutes.deletionBlocked()[uid] = listOf("unfinished_order")
        val screen = Robolectric.buildActivity(AccountDeletionActivity::class.java).setup().get()
        awaitCall("api/driver/account/deletion/check")
        buttonWithText(screen.window.decorView, screen.getString(R.string.delete_account_button)).performClick()

        val result = awaitStarted(AccountDeletionResultActivity::class.java)
        assertEquals(3, result.getIntExtra("K_DELETE_RESULT_CODE", 0))
        // No dialog was shown at any point.
        assertNull(ShadowDialog.getLatestDialog())
        val shown = Robolectric.buildActivity(AccountDeletionResultActivity::class.java, result).setup().get()
        val text = shown.findViewById<TextView>(R.id.tv_result).text.toString()
        assertTrue(text, text.contains("unfinished_order"))
        assertTrue(LoginServiceHelper.isLoggedIn())
    }

    private fun buttonWithText(view: View, text: String): Button {
        // Depth-first search: a branch with no match throws, runCatching swallows that and the
        // loop moves on, so the first match in child order wins and AssertionError comes only when
        // no branch has one.
        if (view is Button && view.text.toString() == text) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) {
            runCatching { return buttonWithText(view.getChildAt(i), text) }
        }
        throw AssertionError("no button $text")
    }

    /** Waits until the screen's call reached the driver API and its answer came back to the main thread. */
    private fun awaitCall(path: String) {
        // Up to 1000 single frames until a received request's path ends with the given path, then
        // 100 more frames for the answer to reach the main thread.
        repeat(1000) { if (DriverServer.received.none { it.path.endsWith(path) }) idle(1) }
        idle()
    }

    /**
     * One frame is 16 ms of looper time plus a 2 ms real sleep; the default of 100 frames gives
     * about 1.6 s of looper time.
     */
    private fun idle(frames: Int = 100) = repeat(frames) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
        Thread.sleep(2)
    }
}
