/*
 * Holds the typed views of a saved benefit row for a data-binding subclass; it declares no
 * bindable variables of its own, only the views the constructor receives.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import com.dalveren.foody.driver.ui.RoundImageView;

/** Data binding of a saved benefit row: picture, title, use type, validity and status, and the delete icon. */
public abstract class ItemBenefitSavedBinding extends ViewDataBinding {
    @NonNull
    public final View clContainer;
    @NonNull
    public final RoundImageView ivImage;
    @NonNull
    public final View ivImageMask;
    @NonNull
    public final TextView tvTitle;
    @NonNull
    public final TextView tvSubtitle;
    @NonNull
    public final TextView tvUseType;
    @NonNull
    public final TextView tvValidPeriodLabel;
    @NonNull
    public final TextView tvValidPeriod;
    @NonNull
    public final TextView tvStatus;
    @NonNull
    public final ImageView ivDelete;

    /**
     * Stores the ten views in parameter order; clContainer and ivImageMask are typed View, so any
     * view type fits them, while ivImage must be a RoundImageView.
     */
    protected ItemBenefitSavedBinding(Object bindingComponent, View root, int localFieldCount, View clContainer, RoundImageView ivImage, View ivImageMask, TextView tvTitle, TextView tvSubtitle, TextView tvUseType, TextView tvValidPeriodLabel, TextView tvValidPeriod, TextView tvStatus, ImageView ivDelete) {
        // localFieldCount goes to the base, which sizes its table of observed fields from it.
        super(bindingComponent, root, localFieldCount);
        this.clContainer = clContainer;
        this.ivImage = ivImage;
        this.ivImageMask = ivImageMask;
        this.tvTitle = tvTitle;
        this.tvSubtitle = tvSubtitle;
        this.tvUseType = tvUseType;
        this.tvValidPeriodLabel = tvValidPeriodLabel;
        this.tvValidPeriod = tvValidPeriod;
        this.tvStatus = tvStatus;
        this.ivDelete = ivDelete;
    }
}
