/*
 * Names the notification center's views for its activity: the toolbar, the list, the Lottie
 * loading animation and the empty text. It also declares two variables, the activity's
 * OperateHandler and the NotificationViewModel. Setting either goes through an abstract setter
 * that a concrete subclass must provide. The getters return the protected fields, null until
 * assigned.
 */
package databinding;

import android.view.View;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import com.airbnb.lottie.LottieAnimationView;
import com.dalveren.foody.driver.ar.NotificationActivity;
import com.dalveren.foody.driver.ar.NotificationViewModel;

/** Binding base of layout activity_notification: the notification center's toolbar, list, loading animation and empty text. */
public abstract class ActivityNotificationBinding extends ViewDataBinding {
    @NonNull
    public final Toolbar toolbar;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final LottieAnimationView loadingView;
    @NonNull
    public final TextView emptyView;
    @Nullable
    protected NotificationActivity.OperateHandler mOperateHandler;
    @Nullable
    protected NotificationViewModel mViewModel;

    /**
     * The views arrive already found, and the constructor only stores them. localFieldCount tells
     * ViewDataBinding how many observable fields the binding can track.
     */
    protected ActivityNotificationBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, Toolbar toolbar, RecyclerView recyclerView, LottieAnimationView loadingView, TextView emptyView) {
        super(bindingComponent, root, localFieldCount);
        this.toolbar = toolbar;
        this.recyclerView = recyclerView;
        this.loadingView = loadingView;
        this.emptyView = emptyView;
    }

    /**
     * Abstract, so a concrete subclass decides how the handler reaches the layout;
     * getOperateHandler reads only the protected field.
     */
    public abstract void setOperateHandler(@Nullable NotificationActivity.OperateHandler operateHandler);

    @Nullable
    public NotificationActivity.OperateHandler getOperateHandler() {
        return mOperateHandler;
    }

    public abstract void setViewModel(@Nullable NotificationViewModel viewModel);

    @Nullable
    public NotificationViewModel getViewModel() {
        return mViewModel;
    }
}
