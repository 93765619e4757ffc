/*
 * Shows a list of saved benefits, each row with a title, an image, a status label and a delete
 * button. The list is diffed with BenefitDiffCallback through an async differ config. RecyclerView
 * calls onCreateViewHolder, which inflates a row through create. onBindViewHolder then calls bind,
 * which fills the row and sets both click listeners, each of which runs the matching lambda and
 * sends a tracking event. When a row is recycled, unbind puts the placeholder image back. Every
 * holder loads its image through the one RequestManager that the adapter is given.
 */
package benefit.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.datetime.parseLongOrNull
import app.recyclerview.createAsyncDifferConfig
import app.tracker.TrackerUtils
import app.ui.binding.ItemBenefitSavedBinding
import benefit.diff.BenefitDiffCallback
import benefit.util.BenefitImageLoader
import benefit.util.BenefitUtils
import com.dalveren.foody.driver.benefit.ui.bean.Benefit
import com.dalveren.foody.driver.th.R
import com.bumptech.glide.RequestManager

/**
 * The context supplies strings, colors and drawables for binding; the two lambdas receive the
 * benefit of the row whose container or delete icon was tapped.
 */
class SavedBenefitAdapter constructor(
    private val context: Context,
    private val requestManager: RequestManager,
    private val onViewClickListener: (Benefit) -> Unit,
    private val onDeleteClickListener: (Benefit) -> Unit
) : ListAdapter<Benefit, SavedBenefitAdapter.SavedBenefitViewHolder>(createAsyncDifferConfig(BenefitDiffCallback())) {

    override fun onBindViewHolder(holder: SavedBenefitViewHolder, position: Int) {
        // getItem reads from the list last passed to submitList, so the position refers to the
        // current differ snapshot.
        holder.bind(context, getItem(position), onViewClickListener, onDeleteClickListener)
    }

    override fun onViewRecycled(holder: SavedBenefitViewHolder) {
        super.onViewRecycled(holder)
        // Clearing the image view's tag and showing the placeholder keeps a recycled row from
        // showing the previous benefit's picture before its next load.
        holder.unbind()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SavedBenefitViewHolder {
        return SavedBenefitViewHolder.create(parent, requestManager)
    }

    /**
     * The constructor is private, so holders are only built through create.
     */
    class SavedBenefitViewHolder private constructor(
        private val binding: ItemBenefitSavedBinding,
        private val requestManager: RequestManager
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(
            context: Context,
            benefit: Benefit,
            onItemViewClickListener: (Benefit) -> Unit,
            onItemDeleteClickListener: (Benefit) -> Unit
        ) {
            binding.tvTitle.text = benefit.title
            BenefitImageLoader.load(binding.ivImage, requestManager, benefit.imageUrl)
            // The listener captures the benefit from this call, so each rebind replaces it with
            // the newly bound item.
            binding.clContainer.setOnClickListener {
                onItemViewClickListener.invoke(benefit)
                TrackerUtils.track(
                    page = "foody_driver_saved_benefit",
                    action = "click",
                    object_type = "benefit",
                    ext = BenefitUtils.getTrackingData(benefit)
                )
            }

            // Without both times as parseable numbers, binding stops here: only the title, image
            // and row click are set, and the status, use type, period, enabled state and mask are
            // not. The delete click of a benefit bound before is dropped.
            binding.ivDelete.setOnClickListener(null)
            if (null == benefit.validFrom) {
                return
            }
            val valid_from = benefit.validFrom!!.parseLongOrNull() ?: return
            if (null == benefit.validUntil) {
                return
            }
            val valid_until = benefit.validUntil!!.parseLongOrNull() ?: return

            // 1: ongoing, 2: upcoming, 3: expired
            val times = BenefitUtils.getTimeState(valid_from, valid_until)

            // A status of 0 marks the benefit as out of stock. The row is also disabled when the
            // time state is 3, so a benefit with status 1 and state 3 is disabled and gets the
            // mask.
            val isOutOfStock = (0 == benefit.status)
            val isDisableSaveBtn = isOutOfStock || times == 3
            val times_str = BenefitUtils.getTimeStateText(context, valid_from, valid_until)
            val countdown_str = BenefitUtils.getCountdownText(context, valid_from, valid_until)
            val textColor = BenefitUtils.getTimeStateTextColor(context, valid_from, valid_until)

            // A useType of 2 selects the offline-store text; any other value, null included, shows
            // the online text.
            binding.tvUseType.text =
                if (benefit.useType == 2) context.getString(R.string.benefit_use_offline_store) else context.getString(
                    R.string.benefit_use_online
                )
            // The period is formatted from the raw string fields, not from the parsed longs above.
            binding.tvValidPeriod.text = BenefitUtils.formatValidPeriod(benefit.validFrom, benefit.validUntil)

            binding.tvTitle.isEnabled = !isDisableSaveBtn
            binding.tvSubtitle.isEnabled = !isDisableSaveBtn
            binding.tvUseType.isEnabled = !isDisableSaveBtn
            binding.tvValidPeriodLabel.isEnabled = !isDisableSaveBtn
            binding.tvValidPeriod.isEnabled = !isDisableSaveBtn

            // The mask is shown over the image whenever the text views are disabled.
            binding.ivImageMask.visibility = if (isDisableSaveBtn) View.VISIBLE else View.GONE

            // Out of stock overrides the time state: an ongoing benefit with status 0 still shows
            // the inactive text on the expired background.
            if (isOutOfStock) {
                binding.tvStatus.text = context.getString(R.string.benefit_inactive)
                binding.tvStatus.setBackgroundResource(R.drawable.shape_benefit_expired_right_bottom_radius_12dp)
                binding.tvStatus.setTextColor(context.resources.getColor(R.color.black_54))
            } else {
                // Ongoing and upcoming rows join the state text and countdown, e.g. "state |
                // countdown". Every other state value falls to the last branch, which shows the
                // state text alone on the expired background.
                if (times == 1) {
                    binding.tvStatus.text = "$times_str | $countdown_str"
                    binding.tvStatus.setBackgroundResource(R.drawable.shape_benefit_ongoing_right_bottom_radius_12dp)
                    binding.tvStatus.setTextColor(textColor)
                } else if (times == 2) {
                    binding.tvStatus.text = "$times_str | $countdown_str"
                    binding.tvStatus.setBackgroundResource(R.drawable.shape_benefit_upcoming_right_bottom_radius_12dp)
                    binding.tvStatus.setTextColor(textColor)
                } else {
                    binding.tvStatus.text = times_str
                    binding.tvStatus.setBackgroundResource(R.drawable.shape_benefit_expired_right_bottom_radius_12dp)
                    binding.tvStatus.setTextColor(textColor)
                }
            }

            // This listener is set only when binding reaches the end, after the time fields have
            // parsed.
            binding.ivDelete.setOnClickListener {
                onItemDeleteClickListener.invoke(benefit)
                TrackerUtils.track(
                    page = "foody_driver_saved_benefit",
                    action = "click",
                    object_type = "delete_button",
                    ext = BenefitUtils.getTrackingData(benefit)
                )
            }
        }

        fun unbind() {
            binding.ivImage.tag = null
            binding.ivImage.setImageResource(R.drawable.shape_benefit_place_holder)
        }

        companion object {

            /**
             * attachToRoot is false because RecyclerView adds the row view itself.
             */
            fun create(parent: ViewGroup, requestManager: RequestManager): SavedBenefitViewHolder {
                val binding: ItemBenefitSavedBinding = DataBindingUtil.inflate(
                    LayoutInflater.from(parent.context),
                    R.layout.item_benefit_saved,
                    parent,
                    false
                )
                return SavedBenefitViewHolder(binding, requestManager)
            }
        }

    }
}
