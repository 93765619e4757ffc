package resources;

import com.dalveren.foody.driver.th.R;

/** View ids of the full-screen media browser's player layout. */
public final class ViewIds {
    public static final int textureView = R.id.texture_view;
    public static final int aspectRatioLayout = R.id.aspect_ratio_layout;

    private ViewIds() {
    }
}
