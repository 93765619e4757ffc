/*
 * Abstract data-binding base for a selection item layout backed by an AutoAcceptViewModel. A
 * subclass constructor looks up twelve views and passes them in, and this class stores them in
 * final fields. The single bindable variable, mViewData, is written by the subclass's setViewData
 * and read back unchanged by getViewData.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import app.autoaccept.AutoAcceptViewModel;
import com.google.android.flexbox.FlexboxLayout;
import com.dalveren.android.base.roboto.widget.RobotoTextView;
import com.dalveren.foody.driver.widgets.CommonButton;

public abstract class ItemSelectionBinding extends ViewDataBinding {

    @NonNull
    public final ConstraintLayout container;
    @NonNull
    public final RobotoTextView titleText;
    @NonNull
    public final RobotoTextView subtitleText;
    @NonNull
    public final ImageView iconImage;
    @NonNull
    public final FlexboxLayout tagsLayout;
    @NonNull
    public final RobotoTextView detailText;
    @NonNull
    public final CardView cardView;
    @NonNull
    public final ImageView arrowImage;
    @NonNull
    public final LinearLayout contentLayout;
    @NonNull
    public final FlexboxLayout chipsLayout;
    @NonNull
    public final CommonButton actionButton;
    @NonNull
    public final RobotoTextView statusText;
    /**
     * Null until assigned; getViewData returns it as is.
     */
    @Bindable
    public AutoAcceptViewModel mViewData;


    /**
     * Parameter order must match the subclass's call. Several parameters share a type (four
     * RobotoTextView, two ImageView, two FlexboxLayout), so a swap would compile but store the
     * wrong view.
     */
    public ItemSelectionBinding(Object _bindingComponent, View _root, int _localFieldCount, ConstraintLayout container, RobotoTextView titleText, RobotoTextView subtitleText, ImageView iconImage, FlexboxLayout tagsLayout, RobotoTextView detailText, CardView cardView, ImageView arrowImage, LinearLayout contentLayout, FlexboxLayout chipsLayout, CommonButton actionButton, RobotoTextView statusText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.container = container;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.iconImage = iconImage;
        this.tagsLayout = tagsLayout;
        this.detailText = detailText;
        this.cardView = cardView;
        this.arrowImage = arrowImage;
        this.contentLayout = contentLayout;
        this.chipsLayout = chipsLayout;
        this.actionButton = actionButton;
        this.statusText = statusText;
    }

    /**
     * Implemented by the concrete binding; getViewData reflects only what that implementation
     * stores in mViewData.
     */
    public abstract void setViewData(@Nullable AutoAcceptViewModel viewData);

    @Nullable
    public AutoAcceptViewModel getViewData() {
        return mViewData;
    }

}
