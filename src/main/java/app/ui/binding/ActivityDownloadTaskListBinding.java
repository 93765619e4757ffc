/*
 * Binds the six-row download task list screen, whose root is a ScrollView. The screen has one
 * action button and six numbered rows, each a status TextView paired with a ProgressBar of the
 * same index. Both inflate overloads end in bind, which casts the root and hands it to the private
 * constructor. The constructor looks every child up by id under that root, so the fields are fixed
 * once the binding exists.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dalveren.foody.driver.th.R;

/** View binding of layout activity_download_task_list. */
public final class ActivityDownloadTaskListBinding implements ViewBinding {

    /**
     * Kept private and exposed only through getRoot, which returns it typed as the ScrollView that
     * bind cast it to.
     */
    @NonNull
    private final ScrollView rootView;
    @NonNull
    public final Button actionButton;
    @NonNull
    public final TextView statusTv0;
    @NonNull
    public final ProgressBar progressBar0;
    @NonNull
    public final TextView statusTv1;
    @NonNull
    public final ProgressBar progressBar1;
    @NonNull
    public final TextView statusTv2;
    @NonNull
    public final ProgressBar progressBar2;
    @NonNull
    public final TextView statusTv3;
    @NonNull
    public final ProgressBar progressBar3;
    @NonNull
    public final TextView statusTv4;
    @NonNull
    public final ProgressBar progressBar4;
    @NonNull
    public final TextView statusTv5;
    @NonNull
    public final ProgressBar progressBar5;

    /**
     * Each field is found with findViewById under this root. The lookup searches the root's whole
     * subtree, so the ids may sit at any depth inside the ScrollView.
     */
    private ActivityDownloadTaskListBinding(@NonNull ScrollView rootView) {
        this.rootView = rootView;
        this.actionButton = rootView.findViewById(R.id.actionButton);
        this.statusTv0 = rootView.findViewById(R.id.statusTv0);
        this.progressBar0 = rootView.findViewById(R.id.progressBar0);
        this.statusTv1 = rootView.findViewById(R.id.statusTv1);
        this.progressBar1 = rootView.findViewById(R.id.progressBar1);
        this.statusTv2 = rootView.findViewById(R.id.statusTv2);
        this.progressBar2 = rootView.findViewById(R.id.progressBar2);
        this.statusTv3 = rootView.findViewById(R.id.statusTv3);
        this.progressBar3 = rootView.findViewById(R.id.progressBar3);
        this.statusTv4 = rootView.findViewById(R.id.statusTv4);
        this.progressBar4 = rootView.findViewById(R.id.progressBar4);
        this.statusTv5 = rootView.findViewById(R.id.statusTv5);
        this.progressBar5 = rootView.findViewById(R.id.progressBar5);
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    /**
     * Passes a null parent and false, so the layout gets no layout params from a parent and is not
     * attached to anything.
     */
    @NonNull
    public static ActivityDownloadTaskListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates with attach set to false and adds the view by hand when attachToParent is true, so
     * bind always receives the layout's own root. The parent is still passed to inflate so it can
     * supply layout params. When attachToParent is true, parent must be non-null.
     */
    @NonNull
    public static ActivityDownloadTaskListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_download_task_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * rootView must be the ScrollView at the top of activity_download_task_list; any other view
     * type fails the cast with a ClassCastException.
     */
    @NonNull
    public static ActivityDownloadTaskListBinding bind(@NonNull View rootView) {
        return new ActivityDownloadTaskListBinding((ScrollView) rootView);
    }
}
