/*
 * Lists the saved benefits through a shared adapter that is given two callbacks: one opens a
 * benefit's detail and one unsaves it. The whole list is reloaded on every onResume, so changes
 * made on the detail page show on return. It is also reloaded after each successful unsave.
 */
package com.dalveren.foody.driver.benefit.ui

import android.os.Bundle
import androidx.core.view.isVisible
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.ui.BaseActivity
import benefit.adapter.SavedBenefitAdapter
import benefit.util.BenefitUtils2
import binding.ActivityBenefitSavedBinding
import com.bumptech.glide.Glide
import com.dalveren.foody.driver.benefit.business.BenefitRepository
import com.dalveren.foody.driver.benefit.ui.bean.Benefit
import com.dalveren.foody.driver.th.R
import dispatchers.AppDispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** The driver's saved benefits: a tap opens one, the delete icon unsaves it. */
class BenefitSavedActivity : BaseActivity() {

    private lateinit var binding: ActivityBenefitSavedBinding
    private lateinit var adapter: SavedBenefitAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_benefit_saved)
        binding.toolbar.setTitle(R.string.benefit_saved_title)
        binding.toolbar.setNavigationOnClickListener { finish() }
        // Function references hand the tap and delete actions to the adapter, and unsave receives
        // the row's benefit.
        adapter = SavedBenefitAdapter(this, Glide.with(this), BenefitUtils2::openBenefitDetail, ::unsave)
        binding.list.layoutManager = LinearLayoutManager(this)
        binding.list.adapter = adapter
    }

    override fun onResume() {
        super.onResume()
        load()
    }

    private fun load() {
        lifecycleScope.launch {
            val saved = withContext(AppDispatchers.ioDispatcher()) { BenefitRepository.savedBenefits() }
            // On a failed load, the earlier list and empty label stay as they were and only an
            // error toast shows.
            if (saved == null) {
                BenefitUtils2.showErrorToast(R.string.benefit_load_failed)
                return@launch
            }
            // The empty label shows only after a successful load that returns no saved benefits.
            binding.tvEmpty.isVisible = saved.isEmpty()
            adapter.submitList(saved)
        }
    }

    private fun unsave(benefit: Benefit) {
        // A benefit without an id cannot be unsaved, so the delete tap does nothing.
        val benefitId = benefit.benefitId ?: return
        lifecycleScope.launch {
            // The list is not edited locally; after a successful unsave, the reload fetches it
            // again from the server.
            if (withContext(AppDispatchers.ioDispatcher()) { BenefitRepository.setSaved(benefitId, false) }) {
                BenefitUtils2.showSuccessToast(R.string.benefit_unsaved)
                load()
            } else {
                BenefitUtils2.showErrorToast(R.string.benefit_save_failed)
            }
        }
    }
}
