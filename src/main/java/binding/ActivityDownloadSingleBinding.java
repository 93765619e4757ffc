/*
 * Wraps layout activity_download_single with no views, variables or binding logic beyond
 * PlainLayoutBinding.
 */
package binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

/** Binding of layout activity_download_single. */
public class ActivityDownloadSingleBinding extends PlainLayoutBinding {

    /**
     * Hands both arguments to the base unchanged.
     */
    public ActivityDownloadSingleBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
    }
}
