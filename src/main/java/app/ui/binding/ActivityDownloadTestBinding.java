/*
 * Binds the download test screen: a LinearLayout holding three buttons for a delayed download, a
 * background download and opening the task list. The inflate overloads inflate the layout and
 * delegate to bind. bind casts the root, and the private constructor fills each button field by id
 * lookup under that root.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dalveren.foody.driver.th.R;

/** View binding of layout activity_download_test. */
public final class ActivityDownloadTestBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final Button delayedDownloadButton;
    @NonNull
    public final Button backgroundDownloadButton;
    @NonNull
    public final Button openTaskListButton;

    /**
     * The ids are the layout's snake_case names, such as delayed_download_button, while the fields
     * use camelCase. The lookups search the whole subtree of rootView.
     */
    private ActivityDownloadTestBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        this.delayedDownloadButton = rootView.findViewById(R.id.delayed_download_button);
        this.backgroundDownloadButton = rootView.findViewById(R.id.background_download_button);
        this.openTaskListButton = rootView.findViewById(R.id.open_task_list_button);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityDownloadTestBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflation never attaches directly, so the returned root is the layout's own LinearLayout. It
     * is then added to parent only when attachToParent is true, and in that case parent must not
     * be null.
     */
    @NonNull
    public static ActivityDownloadTestBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_download_test, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * The cast needs the layout's root to be a LinearLayout; otherwise bind throws
     * ClassCastException before any lookup.
     */
    @NonNull
    public static ActivityDownloadTestBinding bind(@NonNull View rootView) {
        return new ActivityDownloadTestBinding((LinearLayout) rootView);
    }
}
