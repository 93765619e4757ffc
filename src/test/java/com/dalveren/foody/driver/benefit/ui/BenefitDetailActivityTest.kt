package com.dalveren.foody.driver.benefit.ui

import android.content.Intent
import android.widget.TextView
import com.dalveren.foody.driver.home.Screens
import com.dalveren.foody.driver.th.R
import com.google.gson.JsonObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import server.DriverServer
import server.routes.IncomeRoutes

/** A benefit opened by its id shows what the server offers, and saving it there is kept for the driver. */
@RunWith(RobolectricTestRunner::class)
class BenefitDetailActivityTest {

    @After
    fun tearDown() {
        DriverServer.stop()
    }

    /**
     * Passes a 10_000 limit to Screens.settle and fails the test if the condition is still false
     * when it returns.
     */
    private fun waitFor(condition: () -> Boolean) = assertTrue(Screens.settle(10_000, condition))

    @Test
    fun aBenefitOpenedByIdIsShownAndSaved() {
        IncomeRoutes.addBenefit(JsonObject().apply {
            addProperty("benefit_id", "b-7")
            addProperty("title", "Half-price helmet")
            addProperty("category_id", "gear")
            addProperty("recommended", true)
        })
        val intent = Intent(RuntimeEnvironment.getApplication(), BenefitDetailActivity::class.java)
            .putExtra(BenefitDetailActivity.KEY_BENEFIT_ID, "b-7")
        val activity = Robolectric.buildActivity(BenefitDetailActivity::class.java, intent).setup().get()
        val title = activity.findViewById<TextView>(R.id.title_text)
        val action = activity.findViewById<TextView>(R.id.action_text)
        waitFor { title.text.toString() == "Half-price helmet" && action.text.isNotEmpty() }
        // The label is taken only once it is set, so a change after the tap shows that the saved
        // state flipped.
        val unsavedLabel = action.text.toString()

        action.performClick()
        // Both the server's saved list and the label must change before the save counts as done.
        waitFor { IncomeRoutes.saved()[0L].orEmpty().any { it.first == "b-7" } && action.text.toString() != unsavedLabel }
        // Exactly one entry, so the tap saved b-7 once and nothing else.
        assertEquals(listOf("b-7"), IncomeRoutes.saved()[0L]!!.map { it.first })
        assertTrue(!activity.isFinishing)
    }

    @Test
    fun aBenefitSavedBeforeAPageOfOthersIsFoundAndItsActionUnsavesIt() {
        val now = System.currentTimeMillis()
        for (i in 0..20) {
            IncomeRoutes.addBenefit(JsonObject().apply {
                addProperty("benefit_id", "s$i")
                addProperty("title", "Saved pick $i")
            })
        }
        // s0 is saved at now - 21000 ms, the oldest, and s20 at now - 1000 ms; the screen has to
        // find s0 saved behind the 20 later saves. A copy-on-write list, since the server side
        // removes from it while the test polls it.
        IncomeRoutes.saved()[0L] = (0..20).mapTo(java.util.concurrent.CopyOnWriteArrayList()) { "s$it" to now - 1000L * (21 - it) }
        val intent = Intent(RuntimeEnvironment.getApplication(), BenefitDetailActivity::class.java)
            .putExtra(BenefitDetailActivity.KEY_BENEFIT_ID, "s0")
        val activity = Robolectric.buildActivity(BenefitDetailActivity::class.java, intent).setup().get()
        val action = activity.findViewById<TextView>(R.id.action_text)
        waitFor { activity.findViewById<TextView>(R.id.title_text).text.toString() == "Saved pick 0" && action.text.isNotEmpty() }

        action.performClick()
        waitFor { IncomeRoutes.saved()[0L]!!.none { it.first == "s0" } }
        // Only s0 was removed: 21 - 1 = 20.
        assertEquals(20, IncomeRoutes.saved()[0L]!!.size)
    }
}
