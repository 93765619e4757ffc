package benefit.diff

import androidx.recyclerview.widget.DiffUtil
import com.dalveren.foody.driver.benefit.ui.bean.Benefit

/** Benefits are the same item when their ids match, and unchanged when all their fields do. */
class BenefitDiffCallback : DiffUtil.ItemCallback<Benefit>() {
    override fun areItemsTheSame(oldItem: Benefit, newItem: Benefit): Boolean = oldItem.benefitId == newItem.benefitId

    override fun areContentsTheSame(oldItem: Benefit, newItem: Benefit): Boolean = oldItem == newItem
}
