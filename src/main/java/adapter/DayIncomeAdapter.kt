/*
 * Binds each day of the view model's dayList to a data-bound item and asks the view model whether
 * that day is selected. Each item also gets the activity's input handler for its bindings. The
 * adapter reads the list's current value on every call and keeps no copy, so any change to dayList
 * needs a notify on this adapter.
 */
package adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import binding.LayoutDayItemBinding
import com.dalveren.foody.driver.income.ui.IncomeSummaryActivity
import com.dalveren.foody.driver.th.R
import summary.IncomeSummaryViewModel

/** The day picker of the income summary: one item a day, the picked one marked. */
class DayIncomeAdapter(
    private val viewModel: IncomeSummaryViewModel,
    private val inputHandler: IncomeSummaryActivity.InputHandler,
) : RecyclerView.Adapter<DayIncomeAdapter.DayViewHolder>() {

    class DayViewHolder(val binding: LayoutDayItemBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DayViewHolder =
        DayViewHolder(DataBindingUtil.inflate(LayoutInflater.from(parent.context), R.layout.layout_day_item, parent, false))

    /**
     * A dayList that has no value yet counts as empty, so no items show.
     */
    override fun getItemCount(): Int = viewModel.dayList.value.orEmpty().size

    override fun onBindViewHolder(holder: DayViewHolder, position: Int) {
        val day = viewModel.dayList.value.orEmpty()[position]
        holder.binding.setDay(day)
        holder.binding.setSelected(viewModel.isSelected(day))
        holder.binding.setHandler(inputHandler)
        holder.binding.executePendingBindings()
    }
}
