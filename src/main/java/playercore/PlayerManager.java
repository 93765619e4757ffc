package playercore;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import player.factory.SSPPlayerFactory;

/** Hands each business player its player core (on the editor engine) and takes it back when the player is done. */
public final class PlayerManager {
    private static final Map<String, PlayerController> controllers = new HashMap<>();
    private static String activeTag;

    private PlayerManager() {
    }

    public static PlayerController obtain(Context appContext, String tag, VideoPlayer owner) {
        PlayerController controller = new PlayerController(appContext, tag, new SSPPlayerFactory());
        controllers.put(tag, controller);
        return controller;
    }

    public static void recycle(VideoPlayer owner, PlayerController controller) {
        controller.release();
        if (controllers.get(controller.getTag()) == controller) controllers.remove(controller.getTag());
    }

    /** A paused (or not yet prepared) player seeks at once; a playing one goes through the seek debouncer. */
    public static boolean canSeekDirectly(String tag) {
        PlayerController controller = controllers.get(tag);
        return controller == null || !controller.isPlaying(null);
    }

    static void setActiveTag(String tag) {
        activeTag = tag;
    }

    static String getActiveTag() {
        return activeTag;
    }
}
