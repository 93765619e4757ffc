package com.dalveren.foody.driver.benefit.ui

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import benefit.adapter.SavedBenefitAdapter
import com.bumptech.glide.Glide
import com.dalveren.foody.driver.benefit.ui.bean.Benefit
import com.dalveren.android.base.initmanager.core.constant.InitTiming
import com.dalveren.foody.driver.home.CheckInRun
import com.dalveren.foody.driver.home.Screens
import com.dalveren.foody.driver.home.Screens.findText
import com.dalveren.foody.driver.home.Screens.nextStarted
import com.dalveren.foody.driver.test.DriverDebugActivityTest
import com.dalveren.foody.driver.th.R
import com.google.gson.JsonObject
import initializer.AppInitializer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import server.DriverServer
import server.routes.IncomeRoutes

/** The benefit home page shows what the server offers by section and category, and leads to the saved
 *  benefits, where one is unsaved; the debug page's benefit orders list the driver's purchases. The screen is tall enough to lay out every row. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1000dp")
class BenefitHomeActivityTest {

    @Before
    fun setUp() {
        // Runs the init tasks registered for MAIN_ACTIVITY_ON_CREATE, since these tests build the
        // benefit screens without a main activity.
        AppInitializer.execute(InitTiming.MAIN_ACTIVITY_ON_CREATE)
        // Seconds, as the 86_400 offsets show; the times are sent as strings.
        val now = System.currentTimeMillis() / 1000
        listOf("b1" to "food", "b2" to "food", "b3" to "gear").forEach { (id, category) ->
            IncomeRoutes.addBenefit(JsonObject().apply {
                addProperty("benefit_id", id)
                addProperty("title", "Benefit $id")
                addProperty("category_id", category)
                addProperty("recommended", id == "b1")
                // A saved row takes deletes only with both times given.
                addProperty("valid_from", (now - 86_400).toString())
                addProperty("valid_until", (now + 86_400).toString())
            })
        }
        // b3 is the one saved benefit, which is why the home shows "Saved benefits (1)".
        IncomeRoutes.saved()[0L] = mutableListOf("b3" to System.currentTimeMillis())
    }

    @After
    fun tearDown() {
        DriverServer.stop()
    }

    private fun waitFor(condition: () -> Boolean) = assertTrue(Screens.settle(10_000, condition))

    @Test
    fun theHomeShowsTheServersBenefitsAndTheSavedOnesCanBeUnsaved() {
        val home = Robolectric.buildActivity(BenefitHomeActivity::class.java).setup().get()
        val root = home.findViewById<View>(R.id.list)
        // Before a category is picked, b2 of food shows while b3 of gear does not.
        waitFor { findText(root, "Saved benefits (1)") != null && findText(root, "Recommended for you") != null && findText(root, "Benefit b2") != null }
        assertNull(findText(root, "Benefit b3"))

        // Picking gear swaps the list: b3 appears and b2 goes.
        findText(root, "gear")!!.performClick()
        waitFor { findText(root, "Benefit b3") != null && findText(root, "Benefit b2") == null }
        Screens.clearStarted()
        // The row, not its title, takes the tap.
        (findText(root, "Benefit b3")!!.parent.parent as View).performClick()
        val detail = nextStarted()
        assertEquals(BenefitDetailActivity::class.java.name, detail?.component?.className)
        assertEquals("b3", detail?.getStringExtra(BenefitDetailActivity.KEY_BENEFIT_ID))

        findText(root, "Saved benefits (1)")!!.performClick()
        val saved = Robolectric.buildActivity(BenefitSavedActivity::class.java, nextStarted()).setup().get()
        waitFor { findText(saved.findViewById(R.id.list), "Benefit b3") != null }
        // The only saved row's delete icon; afterwards the empty text shows and the server's saved
        // list is empty.
        saved.findViewById<View>(R.id.iv_delete).performClick()
        waitFor { saved.findViewById<View>(R.id.tv_empty).visibility == View.VISIBLE }
        assertTrue(IncomeRoutes.saved()[0L].orEmpty().isEmpty())
    }

    @Test
    fun aSavedRowReboundToABenefitWithoutTimesDeletesNoOtherBenefit() {
        val saved = Robolectric.buildActivity(BenefitSavedActivity::class.java).setup().get()
        val deleted = mutableListOf<String?>()
        // One holder is bound twice, as a reused row would be: first to b1 with times 60 s either
        // side of now, then to b2 with none.
        val holder = SavedBenefitAdapter.SavedBenefitViewHolder.create(FrameLayout(saved), Glide.with(saved))
        val now = System.currentTimeMillis() / 1000
        holder.bind(saved, Benefit(benefitId = "b1", validFrom = (now - 60).toString(), validUntil = (now + 60).toString()), {}, { deleted += it.benefitId })
        holder.bind(saved, Benefit(benefitId = "b2"), {}, { deleted += it.benefitId })

        // The tap must not delete the earlier b1, and b2 without times takes no delete, so the
        // callback is never called.
        holder.itemView.findViewById<View>(R.id.iv_delete).performClick()
        assertTrue(deleted.isEmpty())
    }

    @Test
    fun listsLongerThanAPageAreReadWhole() {
        (4..24).forEach { i ->
            IncomeRoutes.addBenefit(JsonObject().apply { addProperty("benefit_id", "b$i"); addProperty("category_id", "food") })
        }
        // 24 saves with times 1001 to 1024; b1 to b3 come from setUp, and b4 to b24 were just
        // added to food, making 23 benefits in food.
        IncomeRoutes.saved()[0L] = (1..24).map { "b$it" to 1_000L + it }.toMutableList()
        val saved = Robolectric.buildActivity(BenefitSavedActivity::class.java).setup().get()
        // All 24 saved rows must show, so the saved list is not cut after its first page.
        waitFor { saved.findViewById<RecyclerView>(R.id.list).adapter?.itemCount == 24 }
        val home = Robolectric.buildActivity(BenefitHomeActivity::class.java).setup().get()
        // The header, the recommended b1, the two categories and the 23 benefits of "food".
        waitFor { home.findViewById<RecyclerView>(R.id.list).adapter?.itemCount == 1 + 1 + 2 + 23 }
    }

    @Test
    fun theConfigHidesSectionsAndShowsTheTopUpThatHasAnAddress() {
        val home = JsonObject().apply {
            // With both flags off the saved and data-plan entries are gone and no category shows,
            // yet the recommended b1 still does.
            addProperty("show_saved_benefits", false)
            addProperty("show_benefit_list", false)
        }
        CheckInRun.withAppConfig(JsonObject().apply {
            add("benefit", JsonObject().apply {
                add("home_page_config", home)
                addProperty("phone_credit_url", "https://topup.test/credit")
            })
        }) {
            val page = Robolectric.buildActivity(BenefitHomeActivity::class.java).setup().get()
            val root = page.findViewById<View>(R.id.list)
            waitFor { findText(root, "Benefit b1") != null }
            assertEquals(View.GONE, page.findViewById<View>(R.id.tv_saved).visibility)
            assertEquals(View.GONE, page.findViewById<View>(R.id.tv_data_plan).visibility)
            assertNull(findText(root, "food"))

            Screens.clearStarted()
            // The top-up entry starts a screen whose url extra is the configured address.
            page.findViewById<View>(R.id.tv_phone_credit).performClick()
            assertEquals("https://topup.test/credit", nextStarted()?.getStringExtra("url"))
        }
    }

    @Test
    fun theBenefitOrdersPageListsEveryPurchaseOfTheDriverNewestFirst() {
        // 21 orders for key 0L: even indices get category 1, odd ones category 2, and only o20 has
        // status 7, so the one row showing Refunded must be o20, whose first text must read
        // Prepaid credit.
        IncomeRoutes.orders()[0L] = MutableList(21) { i ->
            JsonObject().apply {
                addProperty("order_id", "o$i")
                addProperty("category", if (i % 2 == 0) "1" else "2")
                addProperty("status", if (i == 20) "7" else "2")
            }
        }
        // The orders screen is reached through the debug page's benefit orders button.
        val orders = DriverDebugActivityTest.press(DriverDebugActivityTest.testPage(), R.id.btn_benefit_orders, BenefitOrdersActivity::class.java)
        val list = orders.findViewById<RecyclerView>(R.id.list)
        // Two pages of 20.
        waitFor { list.adapter?.itemCount == 21 && findText(list, "Refunded") != null }
        // The parent of the Refunded text is the order row, and its child 0 holds the category
        // label.
        val newest = findText(list, "Refunded")!!.parent as ViewGroup
        assertEquals("Prepaid credit", (newest.getChildAt(0) as TextView).text.toString())
    }
}
