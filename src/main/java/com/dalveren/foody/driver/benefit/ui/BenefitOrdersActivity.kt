/*
 * Loads all of the driver's benefit purchases once, on an I/O thread, and lists them with one
 * data-bound row layout per order. The adapter is attached only after a successful load. A failed
 * load therefore leaves an empty list and an error toast, while an empty answer attaches an
 * adapter with no rows.
 */
package com.dalveren.foody.driver.benefit.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.BaseActivity
import benefit.BenefitOrder
import benefit.util.BenefitUtils2
import binding.ActivityBenefitOrdersBinding
import binding.ItemBenefitOrderCommonBinding
import com.alibaba.android.arouter.facade.annotation.Route
import com.dalveren.foody.driver.benefit.business.BenefitRepository
import com.dalveren.foody.driver.th.R
import dispatchers.AppDispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** The driver's benefit purchases (prepaid credit, data plans), each with what it bought and where it stands. */
@Route(path = "/driver/benefit_order")
class BenefitOrdersActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = DataBindingUtil.setContentView<ActivityBenefitOrdersBinding>(this, R.layout.activity_benefit_orders)
        binding.toolbar.setTitle(R.string.benefits_orders_title)
        binding.toolbar.setNavigationOnClickListener { finish() }
        binding.list.layoutManager = LinearLayoutManager(this)
        lifecycleScope.launch {
            // orders() pages through everything before it answers, so nothing shows until the last
            // page arrives, and any failed page gives null.
            val orders = withContext(AppDispatchers.ioDispatcher()) { BenefitRepository.orders() }
            if (orders == null) {
                BenefitUtils2.showErrorToast(R.string.benefit_load_failed)
                return@launch
            }
            binding.list.adapter = OrdersAdapter(orders)
        }
    }

    private class OrdersAdapter(private val orders: List<BenefitOrder>) : RecyclerView.Adapter<OrdersAdapter.Holder>() {
        class Holder(val binding: ItemBenefitOrderCommonBinding) : RecyclerView.ViewHolder(binding.root)

        override fun getItemCount() = orders.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(
            DataBindingUtil.inflate(LayoutInflater.from(parent.context), R.layout.item_benefit_order_common, parent, false)
        )

        /**
         * Each row binds the whole order object to the layout's order variable.
         */
        override fun onBindViewHolder(holder: Holder, position: Int) = holder.binding.setOrder(orders[position])
    }
}
