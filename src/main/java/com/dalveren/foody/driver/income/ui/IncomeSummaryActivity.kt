/*
 * Runs a driver income summary screen with a horizontal day/week selector list and two lazily
 * inflated sections, a breakdown and a weekly chart, all fed by IncomeSummaryViewModel. onCreate
 * inflates the layout, hands the view model and an InputHandler to data binding, then bindingUI
 * registers LiveData observers and inflate listeners before the view model is bound to and asked
 * for backend time. InputHandler serves both as the click target for layout bindings and as the
 * holder of the observers: tab changes swap the selector's adapter, list changes refresh the
 * adapters, and an unfetched state schedules a delayed scroll to the selected item. A one-time
 * guide overlay points at the export icon, gated by remote config and a persisted flag. The day
 * and week lists share one AutoScrollLayoutManager, which the view model's scroll helpers also
 * receive.
 */
package com.dalveren.foody.driver.income.ui

import android.content.res.Resources
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.activity.viewModels
import androidx.annotation.MainThread
import androidx.appcompat.widget.Toolbar
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.binioter.guideview.Component
import com.binioter.guideview.Guide
import com.binioter.guideview.GuideBuilder
import com.dalveren.android.base.roboto.widget.RobotoButton
import com.dalveren.android.react.service.IReactService
import com.dalveren.apm.base.gson.append
import com.dalveren.foody.driver.income.EnumIncomeSummaryTab
import com.dalveren.foody.driver.income.business.DriverIncomeDayData
import com.dalveren.foody.driver.income.ui.chart.ChartBox
import com.dalveren.foody.driver.th.R
import app.ui.BaseActivity
import databinding.ActivityIncomeSummaryBinding
import databinding.IncomeBreakdownBinding
import databinding.IncomeChartBinding
import app.debounce.CountryCodes
import app.tracker.TrackerUtils
import appconfig.AppConfigHolder
import preferences.BooleanPreference
import service.ServiceLocator
import com.google.gson.JsonObject
import logging.Logger2 as Logger
import app.login.LoginStateRegistry
import crashguard.ResourceErrorHandler
import dispatchers.AppDispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import incomecalc.IncomeCalculator
import summary.IncomeSummaryViewModel
import adapter.DayIncomeAdapter
import adapter.WeekIncomeAdapter
import decoration.IncomeItemDecoration
import income.ext.DayIncomeExt
import income.ext.WeekDataExt as WeekIncomeExt
import java.util.Date

/**
 * Registers this activity under a route path so other modules can open it by path instead of by
 * class.
 */
@Route(
    path = "/driver/income_summary"
)
class IncomeSummaryActivity : BaseActivity() {
    /**
     * Holds the built guide so hideGuide can dismiss the same overlay that was shown; it stays
     * null until the block posted by showGuide runs.
     */
    private var guideBuilder: Guide? = null
    /**
     * Persisted in the "global" preference store; showGuide returns early while this is true.
     */
    private var hasShownGuide by BooleanPreference(
        "global",
        "hasShownIncomeSummaryGuide",
        false
    )
    /**
     * Set from the layout inflation in onCreate; if the layout resource is missing, onCreate
     * returns before this is assigned and any later access throws.
     */
    private lateinit var mBinding: ActivityIncomeSummaryBinding
    /**
     * Points to the same binding object as mBinding once onCreate assigns it.
     */
    private lateinit var binding: ActivityIncomeSummaryBinding
    private lateinit var dayAdapter: DayIncomeAdapter
    private lateinit var weekAdapter: WeekIncomeAdapter
    /**
     * Public because the layouts receive it through their `input` binding variable; created with
     * the activity so the adapters and every inflated section share one instance.
     */
    val inputHandler = InputHandler()
    private val viewModel: IncomeSummaryViewModel by viewModels()
    /**
     * Single horizontal manager reused by both tabs, so the scroll helpers in the view model
     * always get the instance the selector currently uses.
     */
    private val autoScrollLLM = AutoScrollLayoutManager(this, RecyclerView.HORIZONTAL, false)

    companion object {
        private const val TAG = "IncomeSummaryActivity"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A missing layout resource is reported and handed to the error handler, then onCreate
        // stops so nothing below touches the unset bindings.
        try {
            mBinding = DataBindingUtil.setContentView(this, R.layout.activity_income_summary)
        } catch (e: Resources.NotFoundException) {
            ResourceErrorHandler.report(e)
            ResourceErrorHandler.onResourceNotFound(this)
            return
        }
        mBinding.input = inputHandler
        mBinding.vm = viewModel
        // Needed so LiveData expressions in the layout update while the activity is active.
        mBinding.lifecycleOwner = this
        binding = mBinding
        // Philippine users see payout wording in the toolbar title; all other countries see income
        // wording.
        val title: Int = if (CountryCodes.isCountry(this, CountryCodes.philippinesCode())) {
            R.string.payout_summary
        } else {
            R.string.income_summary
        }
        adaptImmersion(binding.root.findViewById<Toolbar>(R.id.toolbar), resources.getString(title))

        // Observers and inflate listeners are wired before the backend time is requested, so the
        // first results reach the UI.
        bindingUI()
        showGuide()
        viewModel.bindTimeToBackend(this)
        viewModel.fetchTimeBackend()
    }

    override fun onResume() {
        super.onResume()
        // The view event fires on every resume; the extra week impression fires only if the WEEK
        // tab is selected at that moment.
        TrackerUtils.track("foody_driver_income_summary", operation = "view")
        if (viewModel.tabMode.value == EnumIncomeSummaryTab.WEEK) {
            TrackerUtils.track(
                "foody_driver_income_summary",
                "week",
                operation = "impression"
            )
        }
    }

    /**
     * Creates both adapters, subscribes InputHandler's observers, and sets inflate hooks that bind
     * the breakdown and chart sections only when they are actually inflated.
     */
    private fun bindingUI() {
        mBinding.layHeader.invoiceDownloader.setImageResource(R.drawable.ic_income_export)
        dayAdapter = DayIncomeAdapter(viewModel, inputHandler)
        weekAdapter = WeekIncomeAdapter(viewModel, inputHandler)

        // Observers are tied to the activity lifecycle, so they are delivered only while it is
        // started and removed on destroy.
        viewModel.tabMode.observe(this, inputHandler.tabObserver)
        viewModel.fetchState.observe(this, inputHandler.fetchStateObserver)
        viewModel.dayList.observe(this, inputHandler.dayListObserver)
        viewModel.weekList.observe(this, inputHandler.weekListObserver)

        binding.layBreakdown.apply {
            // Runs once when the stub inflates; if binding the view yields null, the section is
            // left unbound.
            setOnInflateListener { _, view ->
                val bind = DataBindingUtil.bind<IncomeBreakdownBinding?>(view)
                    ?: return@setOnInflateListener
                bind.vm = viewModel
                bind.input = inputHandler
                bind.lifecycleOwner = this@IncomeSummaryActivity
                bind.tvTitle.text = getString(
                    if (CountryCodes.isCountry(this@IncomeSummaryActivity, CountryCodes.philippinesCode())) {
                        R.string.income_breakdown_ph
                    } else {
                        R.string.income_breakdown
                    }
                )
                bind.tvTotal.text = getString(
                    if (CountryCodes.isCountry(this@IncomeSummaryActivity, CountryCodes.philippinesCode())) {
                        R.string.total_income_ph
                    } else {
                        R.string.total_income
                    }
                )
            }
        }
        binding.layChart.apply {
            // Chart section is bound on inflation; its click listeners and data observer exist
            // only after this point.
            setOnInflateListener { _, view ->
                Logger.d(TAG) { "chart: on inflate" }
                val bind = DataBindingUtil.bind<IncomeChartBinding?>(view)
                    ?: return@setOnInflateListener
                bind.vm = viewModel
                bind.tvTitle.text = getString(
                    if (CountryCodes.isCountry(this@IncomeSummaryActivity, CountryCodes.philippinesCode())) {
                        R.string.total_income_ph
                    } else {
                        R.string.total_income
                    }
                )
                bind.input = inputHandler
                bind.lifecycleOwner = this@IncomeSummaryActivity
                val chartBox = bind.chartBox
                // A tapped date is matched against this week's days by equal parsed date; when no
                // day matches, no selection or tracking happens.
                chartBox?.setOnClickListener(object : ChartBox.OnDateClickListener {
                    override fun onDateClick(date: Date) {
                        viewModel.thisWeekData.value
                            ?.dayExts
                            ?.find { date == it.parsedDate }
                            ?.let {
                                inputHandler.onDayClicked(it)
                                TrackerUtils.track(
                                    "foody_driver_income_summary",
                                    "week",
                                    "income_trend_tooltip",
                                    "click",
                                    JsonObject().apply {
                                        addProperty("week_before", viewModel.weekBefore)
                                        addProperty("day_selected", it.parsedDate?.time)
                                    }
                                )
                            }
                    }
                })
                chartBox?.setOnTrendClickListener(object : ChartBox.OnTrendClickListener {
                    override fun onTrendClick(isIncome: Boolean) {
                        // Only income-trend taps are tracked, and only when weekBefore is zero or
                        // more, so a negative value sends nothing.
                        if (isIncome && viewModel.weekBefore >= 0) {
                            TrackerUtils.track(
                                "foody_driver_income_summary",
                                "week",
                                "income_trend",
                                "click",
                                JsonObject().apply {
                                    addProperty("week_before", viewModel.weekBefore)
                                }
                            )
                        }
                    }
                })
                val oldLiveData = viewModel.thisWeekData
                // Each new week value rebuilds the chart entries; when the calculator returns null
                // the previous chart data stays on screen.
                oldLiveData.observe(this@IncomeSummaryActivity) {
                    Logger.d(TAG) { "chart: week.data businessIncome" }
                    val dayChartEntryData = IncomeCalculator.buildChartData(it, this@IncomeSummaryActivity)
                    if (dayChartEntryData == null) return@observe
                    // An entry is flagged as current week when some day in thisWeekData has the
                    // same date as the entry.
                    for (data in dayChartEntryData.entries()) {
                        //是否是本周
                        val isCurrentWeek = viewModel.thisWeekData.value
                            ?.dayExts
                            ?.find { day -> day.parsedDate == data.date() } != null
                        Logger.d(TAG) { "chart.companyName.isCurrentWeek = $isCurrentWeek" }
                        data.setCurrentWeek(isCurrentWeek)
                    }
                    chartBox?.setChartData(dayChartEntryData)
                }
            }
        }

        // Layout manager and spacing decoration are set once here; the WEEK branch of tabObserver
        // reassigns the same manager.
        binding.selector.layoutManager = autoScrollLLM
        binding.selector.addItemDecoration(IncomeItemDecoration(this))
    }

    private fun showGuide() {
        // The guide appears only when remote config enables it and the persisted flag is still
        // false.
        if (!AppConfigHolder.Companion.get().config().isIncomeStatementGuideEnabled()) return
        if (hasShownGuide) return
        val invoiceDownloader = mBinding.layHeader.invoiceDownloader
        // Posting defers the build until the export icon is laid out, so the highlight has real
        // bounds.
        invoiceDownloader.post {
            // Reuses a cached guide if one exists; otherwise builds one with alpha 150, 20 px
            // target padding, 10 px corners, and outside touches disabled so only the OK button
            // closes it.
            val builder = guideBuilder ?: GuideBuilder()
                .setTargetView(invoiceDownloader)?.setAlpha(150)
                ?.setHighTargetPadding(20)?.setHighTargetCorner(10)
                ?.setOutsideTouchable(false)?.addComponent(GuideOverlayComponent())
                ?.setOnVisibilityChangedListener(GuideDismissHandler(this))?.createGuide()
            guideBuilder = builder
            builder?.show(this)
        }
    }

    /**
     * Places the tip view below the highlighted icon, horizontally centred, nudged 4 px left and 4
     * px down.
     */
    inner class GuideOverlayComponent : Component {
        override fun getAnchor(): Int = Component.ANCHOR_BOTTOM

        override fun getFitPosition(): Int = Component.FIT_CENTER

        override fun getXOffset(): Int = -4

        override fun getYOffset(): Int = 4

        /**
         * Inflated with contentLayout only for layout params (not attached); the OK button
         * dismisses the guide and the tip text follows the same country rule as the title.
         */
        override fun getView(inflater: LayoutInflater): View {
            val view =
                inflater.inflate(
                    R.layout.view_income_statement,
                    mBinding.contentLayout,
                    false
                )

            (view.findViewById(R.id.btn_ok) as RobotoButton).setOnClickListener {
                hideGuide()
            }
            view.findViewById<TextView?>(com.appsflyer.R.id.content)?.let {
                it.text = if (CountryCodes.isCountry(this@IncomeSummaryActivity, CountryCodes.philippinesCode())) {
                    getString(R.string.payout_statement_tips)
                } else {
                    getString(R.string.income_statement_tips)
                }
            }
            return view
        }
    }

    private fun hideGuide() {
        guideBuilder?.dismiss()
    }

    inner class InputHandler {
        /**
         * DAY only swaps the adapter; WEEK swaps the adapter and reassigns the shared layout
         * manager; any other value is ignored.
         */
        val tabObserver = Observer<EnumIncomeSummaryTab> {
            when (it) {
                EnumIncomeSummaryTab.DAY -> {
                    binding.selector.adapter = dayAdapter
                }

                EnumIncomeSummaryTab.WEEK -> {
                    binding.selector.adapter = weekAdapter
                    binding.selector.layoutManager = autoScrollLLM
                    Logger.d(TAG) { "chart.companyName.select week" }
                }

                else -> {}
            }
        }
        /**
         * Forwards every state to the view model; on UN_FETCH, waits 300 ms in lifecycleScope,
         * cancelled on destroy, then scrolls to the current tab's selection.
         */
        val fetchStateObserver = Observer<EnumIncomeSummaryFetchState> {
            viewModel.updateFetchState(it)
            if (EnumIncomeSummaryFetchState.UN_FETCH == it) {
                lifecycleScope.launch(AppDispatchers.dispatcher()) {
                    delay(300)
                    refreshTabList(viewModel.tabMode.value)
                }
            }
        }
        /**
         * Any list emission, including null, triggers a full adapter refresh instead of a diff.
         */
        val dayListObserver = Observer<List<DriverIncomeDayData>?> {
            dayAdapter.notifyDataSetChanged()
        }
        val weekListObserver = Observer<List<WeekIncomeExt>?> {
            weekAdapter.notifyDataSetChanged()
        }

        fun onBackClick() {
            onBackPressed()
        }

        fun onPrevClick() {
            viewModel.toPreviousTab()
        }

        fun onNextClick() {
            viewModel.toNextTab()
        }

        /**
         * Selecting a tab updates the view model, then scrolls the list for that mode to its
         * selected item.
         */
        fun onTabSelected(mode: EnumIncomeSummaryTab) {
            viewModel.selectTab(mode)
            refreshTabList(mode)
        }

        /**
         * Used by chart date taps: forces the DAY tab before selecting the day, so the day list is
         * the one scrolled.
         */
        fun onDayClicked(day: DayIncomeExt) {
            viewModel.selectTab(EnumIncomeSummaryTab.DAY)
            viewModel.onDaySelect(day)
            viewModel.scrollTabListTo(autoScrollLLM, binding.selector)
        }

        /**
         * Reads the current login state for the driver id, then delegates to the view model.
         */
        @MainThread
        fun onHubIncomeClick() {
            TrackerUtils.track(
                "foody_driver_hub_schedule",
                target = "hub_income",
                operation = "click",
                data = JsonObject().append("driver_id", LoginStateRegistry.Companion.current().driverId())
            )
            viewModel.onHubIncomeClick()
        }

        /**
         * Unlike onDayClicked, leaves the tab unchanged and only selects and scrolls.
         */
        fun onDaySelected(day: DayIncomeExt) {
            viewModel.onDaySelect(day)
            viewModel.scrollTabListTo(autoScrollLLM, binding.selector)
        }

        fun onWeekSelected(week: WeekIncomeExt) {
            viewModel.onWeekSelect(week)
            viewModel.scrollWeekListTo(autoScrollLLM, binding.selector)
        }

        fun onMonthlyIncomeClick() {
            TrackerUtils.track(
                "foody_driver_income_summary",
                target = "monthly_income",
                operation = "click"
            )
            // Opens the monthly page through the service locator; if no service is registered, the
            // call does nothing.
            ServiceLocator.get(IReactService::class.java)
                ?.openPage("@shopee-rn/main/MONTHLY_INCOME")
        }

        fun refreshChart() {
            // Looks the chart up by id from the root view each time rather than through the chart
            // binding.
            binding.root.findViewById<ChartBox>(R.id.chart_box).refresh()
        }

        /**
         * Skips scrolling until the selector has a layout manager; DAY scrolls the day list, WEEK
         * the week list, and null does nothing.
         */
        fun refreshTabList(mode: EnumIncomeSummaryTab?) {
            if (binding.selector.layoutManager == null) {
                return
            }
            when (mode) {
                EnumIncomeSummaryTab.DAY -> {
                    viewModel.scrollTabListTo(autoScrollLLM, binding.selector)
                }

                EnumIncomeSummaryTab.WEEK -> {
                    viewModel.scrollWeekListTo(autoScrollLLM, binding.selector)
                }

                else -> {}
            }
        }
    }
}
