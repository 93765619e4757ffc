/*
 * Shows one benefit with its saved state and lets the driver toggle that state or start using the
 * benefit. onCreate wires the buttons, then in one coroutine resolves the benefit, binds it, and
 * only after that asks whether it is saved. It takes the benefit from the intent's parcel if there
 * is one, and otherwise looks it up by id on an I/O thread. The resolved benefit is kept in a
 * field that both the use and save buttons read, so both do nothing until loading has finished.
 */
package com.dalveren.foody.driver.benefit.ui

import android.os.Bundle
import android.widget.Toast
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.lifecycleScope
import app.ui.BaseActivity
import app.ui.binding.BenefitDetailBinding
import benefit.BenefitDetailItem
import benefit.util.BenefitUtils2
import com.alibaba.android.arouter.facade.annotation.Route
import com.dalveren.foody.driver.benefit.business.BenefitRepository
import com.dalveren.foody.driver.benefit.ui.bean.Benefit
import com.dalveren.foody.driver.benefit.ui.bean.BenefitDetail
import com.dalveren.foody.driver.th.R
import com.dalveren.foody.driver.widgets.ToastUtil
import dispatchers.AppDispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * A benefit's detail: given whole ([KEY_BENEFIT_DETAIL]) or by id ([KEY_BENEFIT_ID], looked up on the
 * server). The driver can save or unsave it, and go on to use it.
 */
@Route(path = "/driver/benefit/native/detail")
class BenefitDetailActivity : BaseActivity() {
    companion object {
        const val KEY_BENEFIT_ID = "benefitId"
        const val KEY_BENEFIT_DETAIL = "benefitDetail"
    }

    /** Whether the driver has saved the benefit. */
    data class PromoInfo(val saved: Boolean)

    private lateinit var binding: BenefitDetailBinding
    private var benefit: Benefit? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_benefit_detail)
        binding.lifecycleOwner = this
        binding.toolbar.setNavigationOnClickListener { finish() }
        binding.buttonText.setOnClickListener { benefit?.let { BenefitUtils2.openBenefitUseFromDetail(BenefitDetail(it)) } }
        binding.actionText.setOnClickListener { toggleSaved() }
        @Suppress("DEPRECATION")
        val detail = intent.getParcelableExtra<BenefitDetail>(KEY_BENEFIT_DETAIL)
        val benefitId = intent.getStringExtra(KEY_BENEFIT_ID)
        lifecycleScope.launch {
            // A passed-in detail takes priority over the id. With neither, or with an id the
            // server does not find, the page shows a not-found toast and closes.
            val found = detail?.benefit
                ?: benefitId?.let { withContext(AppDispatchers.ioDispatcher()) { BenefitRepository.findBenefit(it) } }
            if (found == null) {
                ToastUtil.show(this@BenefitDetailActivity, R.string.benefit_not_found, Toast.LENGTH_SHORT, ToastUtil.ToastIconType.ERROR)
                finish()
                return@launch
            }
            benefit = found
            binding.setBenefitDetail(BenefitDetailItem(found))
            // A failed or missing answer shows as not saved, since null is not true.
            val saved = found.benefitId?.let { withContext(AppDispatchers.ioDispatcher()) { BenefitRepository.isSaved(it) } }
            binding.setPromoInfo(PromoInfo(saved == true))
        }
    }

    private fun toggleSaved() {
        val benefitId = benefit?.benefitId ?: return
        // The new state is the opposite of the bound one; when nothing is bound yet, the action is
        // save.
        val save = binding.mPromoInfo?.saved != true
        lifecycleScope.launch {
            val done = withContext(AppDispatchers.ioDispatcher()) { BenefitRepository.setSaved(benefitId, save) }
            // The bound state changes only after the server accepts, so a failure leaves the
            // button as it was.
            if (done) {
                binding.setPromoInfo(PromoInfo(save))
                BenefitUtils2.showSuccessToast(if (save) R.string.benefit_saved else R.string.benefit_unsaved)
            } else {
                BenefitUtils2.showErrorToast(R.string.benefit_save_failed)
            }
        }
    }
}
