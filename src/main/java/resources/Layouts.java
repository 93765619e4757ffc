package resources;

import com.dalveren.foody.driver.th.R;

/** Layouts of the full-screen media browser. */
public final class Layouts {
    public static final int playerView = R.layout.fullscreen_player_view;

    private Layouts() {
    }
}
