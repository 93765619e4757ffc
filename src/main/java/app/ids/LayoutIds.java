package app.ids;

import com.dalveren.foody.driver.th.R;

// Layout resource ids of the media editor.
public final class LayoutIds {
    public static final int mediaPickEditTool = R.layout.media_pick_edit_tool;
}
