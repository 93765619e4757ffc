package fenmenia;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.DefaultLifecycleObserver;

import com.dalveren.android.hybrid.HybridActivity;
import com.dalveren.android.hybrid.data.TitleBarInfo;

/** The title bar of a hybrid page; it follows the page's lifecycle. */
public interface TitleBarContract extends DefaultLifecycleObserver {
    /** Makes the bar's view, to be added above the web content; null for a bar with no view. */
    @Nullable
    View getView();

    void bindInfo(TitleBarInfo info);

    void attachActivity(HybridActivity activity);

    @Nullable
    Toolbar getToolbar();

    default void setInfo(TitleBarInfo info) {
        bindInfo(info);
    }

    default void attachTo(HybridActivity activity) {
        attachActivity(activity);
    }

    /** The part of the bar that sits under the status bar. */
    @Nullable
    default View getContentView() {
        return getToolbar();
    }
}
