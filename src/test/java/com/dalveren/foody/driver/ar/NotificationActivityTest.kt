package com.dalveren.foody.driver.ar

import android.view.View
import app.config2.GlobalConfig
import app.login.LoginServiceHelper
import androidx.recyclerview.widget.RecyclerView
import com.dalveren.foody.driver.MainActivity
import com.dalveren.foody.driver.home.Screens
import com.dalveren.foody.driver.setting.LanguageActivity
import com.dalveren.foody.driver.setting.SettingActivity
import com.dalveren.foody.driver.th.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import kotlinx.coroutines.runBlocking
import org.robolectric.RobolectricTestRunner
import server.DriverServer
import server.routes.NotifyRoutes

/** The notification center pages the driver's notices from the server replacement and marks a tapped one read. */
@RunWith(RobolectricTestRunner::class)
class NotificationActivityTest {
    @Before
    fun setUp() {
        // A test of this class stops the server replacement: it is started again and the app pointed at it, as the
        // start does.
        GlobalConfig.setUrlMock(DriverServer.start())
    }

    @After
    fun tearDown() {
        DriverServer.stop()
        Screens.signOut()
    }

    /**
     * Passes a 5000 limit to Screens.settle and fails the test if the condition is still false
     * when it returns.
     */
    private fun waitFor(condition: () -> Boolean) = assertTrue(Screens.settle(5000, condition))

    @Test
    fun pagesNoticesUntilTheLastAndMarksATappedOneRead() {
        // Ids are kept in the order added, while the list shows the newest first, so "title 25"
        // leads and ids.last() is the id of row 0.
        val ids = (1..25).map { NotifyRoutes.addNotice("title $it", "text $it") }
        val activity = Robolectric.buildActivity(NotificationActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)
        val adapter = list.adapter as NotificationAdapter

        // first page of 20 plus the footer that loads more
        waitFor { adapter.viewModel.getCount() == NotificationViewModel.PAGE_SIZE }
        assertEquals(21, adapter.itemCount)
        // Newest first: the last notice added is at position 0.
        assertEquals("title 25", adapter.viewModel.getItem(0)?.title)

        // the short last page ends the list: no footer any more
        adapter.viewModel.loadPage(adapter)
        waitFor { adapter.viewModel.getCount() == 25 }
        assertEquals(NotificationAdapter.State.LOAD_DISABLE, adapter.state)
        assertEquals(25, adapter.itemCount)

        // Opening marks the row read in the view model at once; the server learns of it later, so
        // that mark is waited for.
        adapter.viewModel.open(0, adapter)
        assertTrue(adapter.viewModel.getItem(0)!!.read)
        waitFor { NotifyRoutes.isRead(ids.last()) == true }
    }

    @Test
    fun aTappedNoticeOpensThePageOfItsLink() {
        // Settings is added before Language, so in the newest-first list Language is row 0 and
        // Settings row 1, which is the order the taps below expect.
        NotifyRoutes.addNotice("Settings", "Check your settings", redirectUrl = "foody://foody.driver/n/driver/setting")
        NotifyRoutes.addNotice("Language", "Choose your language", redirectUrl = "foody://foody.driver/n/driver/language")
        runBlocking { LoginServiceHelper.performLogin() }
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        Screens.settle()
        // Cleared so nextStarted returns the notification center opened by the click.
        Screens.clearStarted()
        main.findViewById<View>(R.id.notification_entrance).performClick()
        val notices = Robolectric.buildActivity(NotificationActivity::class.java, Screens.nextStarted()).setup().get()
        val list = notices.findViewById<RecyclerView>(R.id.recycler_view)
        // Once row 1 has a holder both rows are laid out and can be tapped.
        waitFor { list.findViewHolderForAdapterPosition(1) != null }

        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertEquals(LanguageActivity::class.java.name, Screens.nextStarted()?.component?.className)
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertEquals(SettingActivity::class.java.name, Screens.nextStarted()?.component?.className)
    }

    @Test
    fun aFailedPageShowsTheRetryFooterAndNoNoticeShowsTheEmptyText() {
        val activity = Robolectric.buildActivity(NotificationActivity::class.java).setup().get()
        val adapter = activity.findViewById<RecyclerView>(R.id.recycler_view).adapter as NotificationAdapter
        // With no notices the first load sets empty, and the adapter has no rows, not even a
        // footer.
        waitFor { adapter.viewModel.empty.value == true }
        assertEquals(0, adapter.itemCount)

        // With the server stopped, a fresh adapter over the same view model loads a page that
        // fails and goes to ERROR; tearDown's second stop comes after this.
        DriverServer.stop()
        val fresh = NotificationAdapter(adapter.viewModel, adapter.handler, RecyclerView(activity), activity)
        fresh.viewModel.loadPage(fresh)
        waitFor { fresh.state == NotificationAdapter.State.ERROR }
    }
}
