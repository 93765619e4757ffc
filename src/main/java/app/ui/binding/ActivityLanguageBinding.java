/*
 * Abstract data-binding base for the language picker. It holds the toolbar, the radio group of
 * languages and the apply button, plus two bindable slots: a LanguageViewModel and a
 * LanguageActivity click handler. Setting either slot is left to a concrete subclass. The getters
 * here only read the protected fields that subclass writes.
 */
package app.ui.binding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import com.dalveren.android.base.roboto.widget.RobotoToolBar;
import locale.language.LanguageViewModel;
import com.dalveren.foody.driver.setting.LanguageActivity;

/** Binding base of layout activity_language: the languages offered and the button that applies the one picked. */
public abstract class ActivityLanguageBinding extends ViewDataBinding {
    @NonNull
    public final RobotoToolBar toolbar;
    @NonNull
    public final RadioGroup languageGroup;
    @NonNull
    public final Button btnApplyLanguage;
    /**
     * Null until a subclass's setViewModel stores a model; getViewModel returns whatever is here.
     */
    @Nullable
    protected LanguageViewModel mViewModel;
    /**
     * The handler for the apply action. Like the view model, it stays null until setClickHandler
     * is implemented and called.
     */
    @Nullable
    protected LanguageActivity.LanguageClickHandler mClickHandler;

    /**
     * The view references are passed in already resolved. localFieldCount is handed to
     * ViewDataBinding, which uses it to size its tracking of observable fields.
     */
    protected ActivityLanguageBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, RobotoToolBar toolbar, RadioGroup languageGroup, Button btnApplyLanguage) {
        super(bindingComponent, root, localFieldCount);
        this.toolbar = toolbar;
        this.languageGroup = languageGroup;
        this.btnApplyLanguage = btnApplyLanguage;
    }

    /**
     * Left to the subclass so it can store the model in mViewModel and schedule the bound views to
     * refresh.
     */
    public abstract void setViewModel(@Nullable LanguageViewModel viewModel);

    @Nullable
    public LanguageViewModel getViewModel() {
        return mViewModel;
    }

    public abstract void setClickHandler(@Nullable LanguageActivity.LanguageClickHandler clickHandler);

    /**
     * Returns the stored handler, or null if none has been set.
     */
    @Nullable
    public LanguageActivity.LanguageClickHandler getClickHandler() {
        return mClickHandler;
    }
}
