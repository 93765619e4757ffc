/*
 * Binds each week of the view model's weekList to a data-bound item and asks the view model
 * whether that week is selected. Each item also gets the activity's input handler for its
 * bindings. The adapter reads the list's current value on every call and keeps no copy, so any
 * change to weekList needs a notify on this adapter.
 */
package adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import binding.LayoutWeekItemBinding
import com.dalveren.foody.driver.income.ui.IncomeSummaryActivity
import com.dalveren.foody.driver.th.R
import summary.IncomeSummaryViewModel

/** The week picker of the income summary: one item a week, the picked one marked. */
class WeekIncomeAdapter(
    private val viewModel: IncomeSummaryViewModel,
    private val inputHandler: IncomeSummaryActivity.InputHandler,
) : RecyclerView.Adapter<WeekIncomeAdapter.WeekViewHolder>() {

    class WeekViewHolder(val binding: LayoutWeekItemBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WeekViewHolder =
        WeekViewHolder(DataBindingUtil.inflate(LayoutInflater.from(parent.context), R.layout.layout_week_item, parent, false))

    /**
     * A weekList that has no value yet counts as empty, so no items show.
     */
    override fun getItemCount(): Int = viewModel.weekList.value.orEmpty().size

    override fun onBindViewHolder(holder: WeekViewHolder, position: Int) {
        val week = viewModel.weekList.value.orEmpty()[position]
        holder.binding.setWeek(week)
        holder.binding.setSelected(viewModel.isSelected(week))
        holder.binding.setHandler(inputHandler)
        holder.binding.executePendingBindings()
    }
}
