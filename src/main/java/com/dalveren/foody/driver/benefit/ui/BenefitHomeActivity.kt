/*
 * Builds the benefit home as one RecyclerView whose rows are, in order, a header, the recommended
 * benefits, the categories, and the selected category's benefits. The activity keeps the data in
 * fields. onCreate loads the recommendations and categories once, onResume reloads the saved
 * count, and select loads one category's benefits. Each of these ends with refresh, which rebuilds
 * the rows from the fields. Config switches decide which loads run and which parts of the header
 * show.
 */
package com.dalveren.foody.driver.benefit.ui

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.BaseActivity
import appconfig.AppConfigHolder
import benefit.util.BenefitImageLoader
import benefit.util.BenefitUtils
import benefit.util.BenefitUtils2
import benefitdata.BenefitCategory
import binding.ActivityBenefitHomeBinding
import binding.ItemBenefitCategoryBinding
import binding.ItemBenefitHomeHeaderBinding
import binding.ItemBenefitHomeViewBinding
import com.alibaba.android.arouter.facade.annotation.Route
import com.bumptech.glide.Glide
import com.dalveren.foody.driver.benefit.business.BenefitRepository
import com.dalveren.foody.driver.benefit.ui.bean.Benefit
import com.dalveren.foody.driver.th.R
import dispatchers.AppDispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The benefit home page: the saved benefits entrance with their count, the top-up pages, the recommended
 * benefits and the categories with the chosen one's benefits, each section as the benefit config's home page
 * settings let it show.
 */
@Route(path = "/driver/benefit/home")
class BenefitHomeActivity : BaseActivity() {

    /**
     * Read once when the activity is created; the home page switches inside it are read each time
     * they are used.
     */
    private val config = AppConfigHolder.instance.repository.config.benefitConfig
    private var savedCount = 0
    private var recommended = emptyList<Benefit>()
    private var categories = emptyList<BenefitCategory>()
    /**
     * The id of the category whose benefits are shown or loading. select sets it before its load
     * starts, so late answers for earlier picks can be dropped.
     */
    private var selected: String? = null
    private var benefits = emptyList<Benefit>()
    private val adapter = HomeAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = DataBindingUtil.setContentView<ActivityBenefitHomeBinding>(this, R.layout.activity_benefit_home)
        binding.toolbar.setTitle(R.string.menu_benefits)
        binding.toolbar.setNavigationOnClickListener { finish() }
        binding.list.layoutManager = LinearLayoutManager(this)
        binding.list.adapter = adapter
        val home = config.homePageConfig
        lifecycleScope.launch {
            withContext(AppDispatchers.ioDispatcher()) {
                // A disabled section or a failed call leaves its list empty, so the page shows no
                // rows for it.
                if (home.showBenefitRecommend) recommended = BenefitRepository.recommended().orEmpty()
                if (home.showBenefitList) categories = BenefitRepository.categories().orEmpty()
            }
            // With a first category, the page refreshes once that category's benefits arrive; with
            // no categories it refreshes now so the header still shows.
            categories.firstOrNull()?.categoryId?.let { select(it) } ?: adapter.refresh()
        }
    }

    override fun onResume() {
        super.onResume()
        if (!config.homePageConfig.showSavedBenefits) return
        lifecycleScope.launch {
            // A failed count keeps the previous value, which starts at 0.
            savedCount = withContext(AppDispatchers.ioDispatcher()) { BenefitRepository.savedCount() } ?: savedCount
            adapter.refresh()
        }
    }

    private fun select(categoryId: String) {
        selected = categoryId
        lifecycleScope.launch {
            val result = withContext(AppDispatchers.ioDispatcher()) { BenefitRepository.benefits(categoryId) }.orEmpty()
            // If the driver picked another category in the meantime, this result is dropped so a
            // slow answer cannot overwrite a newer one. For example, tapping A then B shows B's
            // list even when A answers last.
            if (selected != categoryId) return@launch
            benefits = result
            adapter.refresh()
        }
    }

    private inner class HomeAdapter : RecyclerView.Adapter<HomeAdapter.Holder>() {
        private var rows = emptyList<Any>()

        inner class Holder(val binding: ViewDataBinding) : RecyclerView.ViewHolder(binding.root)

        @SuppressLint("NotifyDataSetChanged")
        fun refresh() {
            // Unit stands for the header row, so the list always has at least one row; each row's
            // class then decides its view type.
            rows = listOf(Unit) + recommended + categories + benefits
            notifyDataSetChanged()
        }

        override fun getItemCount() = rows.size

        /**
         * Layout ids double as view types, so onCreateViewHolder can inflate the type directly.
         */
        override fun getItemViewType(position: Int) = when (rows[position]) {
            is Benefit -> R.layout.item_benefit_home_view
            is BenefitCategory -> R.layout.item_benefit_category
            else -> R.layout.item_benefit_home_header
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Holder(DataBindingUtil.inflate(LayoutInflater.from(parent.context), viewType, parent, false))

        override fun onBindViewHolder(holder: Holder, position: Int) {
            when (val row = rows[position]) {
                is Benefit -> (holder.binding as ItemBenefitHomeViewBinding).apply {
                    tvTitle.text = row.title
                    tvValidPeriod.text = BenefitUtils.formatValidPeriod(row.validFrom, row.validUntil)
                    BenefitImageLoader.load(ivImage, Glide.with(this@BenefitHomeActivity), row.imageUrl)
                    root.setOnClickListener { BenefitUtils2.openBenefitDetail(row) }
                }
                is BenefitCategory -> (holder.binding as ItemBenefitCategoryBinding).apply {
                    tvName.text = row.name
                    // Marks the chip of the chosen category; tapping another chip goes through
                    // select, whose refresh moves the mark.
                    tvName.isSelected = row.categoryId == selected
                    tvName.setOnClickListener { row.categoryId?.let { select(it) } }
                }
                else -> (holder.binding as ItemBenefitHomeHeaderBinding).apply {
                    val home = config.homePageConfig
                    tvSaved.isVisible = home.showSavedBenefits
                    // Shows whatever savedCount held at bind time; the refresh in onResume rebinds
                    // it with the reloaded count.
                    tvSaved.text = getString(R.string.benefit_saved_count, savedCount)
                    tvSaved.setOnClickListener {
                        startActivity(Intent(this@BenefitHomeActivity, BenefitSavedActivity::class.java))
                    }
                    // Each top-up link shows only when top-up is switched on and its URL is set.
                    tvPhoneCredit.isVisible = home.showTopUp && config.phoneCreditUrl.isNotEmpty()
                    tvPhoneCredit.setOnClickListener { BenefitUtils2.openBenefitUrl(config.phoneCreditUrl) }
                    tvDataPlan.isVisible = home.showTopUp && config.dataPlanUrl.isNotEmpty()
                    tvDataPlan.setOnClickListener { BenefitUtils2.openBenefitUrl(config.dataPlanUrl) }
                    // The recommended title hides whenever there are no recommendations, whether
                    // the section is switched off or the load failed.
                    tvRecommendTitle.isVisible = recommended.isNotEmpty()
                }
            }
        }
    }
}
