/*
 * Shows a loading state, then resolves the benefit in a lifecycle coroutine. A detail passed in
 * the intent wins. Otherwise the id is looked up through BenefitRepository on the IO dispatcher.
 * The result is mapped into a BenefitDetail2 for the layout's binding, and the view state switches
 * to CONTENT, or to ERROR when nothing was found.
 */
package com.dalveren.foody.driver.benefit.ui

import android.os.Bundle
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.lifecycleScope
import app.ui.BaseActivity
import app.ui.binding.BenefitUseBinding
import benefit.ViewState
import benefit.util.BenefitUtils
import com.alibaba.android.arouter.facade.annotation.Route
import com.dalveren.foody.driver.benefit.business.BenefitRepository
import com.dalveren.foody.driver.benefit.ui.bean.BenefitDetail
import com.dalveren.foody.driver.th.R
import dispatchers.AppDispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * How to use a benefit: the code to show, where it is used and until when. The benefit comes whole
 * ([KEY_BENEFIT_DETAIL]) or by id ([KEY_BENEFIT_ID], looked up on the server).
 */
@Route(path = "/driver/benefit/native/use")
class BenefitUseActivity : BaseActivity() {
    companion object {
        const val KEY_BENEFIT_ID = "benefitId"
        const val KEY_BENEFIT_DETAIL = "benefitDetail"
    }

    /** What the use page shows of a benefit. */
    data class BenefitDetail2(val title: String?, val code: String?, val useType: String, val validPeriod: String)

    private lateinit var binding: BenefitUseBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_benefit_use)
        binding.lifecycleOwner = this
        binding.iconBack.setOnClickListener { finish() }
        // LOADING stays on screen until the coroutine below sets ERROR or CONTENT.
        binding.setState(ViewState.LOADING)
        // The one-argument getParcelableExtra is deprecated on newer Android versions; the
        // suppression keeps it quiet.
        @Suppress("DEPRECATION")
        val detail = intent.getParcelableExtra<BenefitDetail>(KEY_BENEFIT_DETAIL)
        val benefitId = intent.getStringExtra(KEY_BENEFIT_ID)
        lifecycleScope.launch {
            // A detail whose benefit is null also falls through to the id lookup; with neither
            // extra present the result is null.
            val benefit = detail?.benefit
                ?: benefitId?.let { withContext(AppDispatchers.ioDispatcher()) { BenefitRepository.findBenefit(it) } }
            // On this path no BenefitDetail2 is ever set, so the layout only sees the ERROR state.
            if (benefit == null) {
                binding.setState(ViewState.ERROR)
                return@launch
            }
            // The benefit id is shown as the code. A useType of 2 picks the offline-store text;
            // any other value, null included, picks the online text.
            binding.setBenefitDetail(
                BenefitDetail2(
                    benefit.title,
                    benefit.benefitId,
                    getString(if (benefit.useType == 2) R.string.benefit_use_offline_store else R.string.benefit_use_online),
                    BenefitUtils.formatValidPeriod(benefit.validFrom, benefit.validUntil),
                )
            )
            binding.setState(ViewState.CONTENT)
        }
    }
}
