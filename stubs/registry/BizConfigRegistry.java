/* Stand-in for the MMS generic uploader SDK's registry of per-business settings (not served). */
package registry;

import com.google.gson.JsonObject;

import java.util.concurrent.ConcurrentHashMap;

public final class BizConfigRegistry {
    private static final BizConfigRegistry INSTANCE = new BizConfigRegistry();

    private final ConcurrentHashMap<Integer, JsonObject> configs = new ConcurrentHashMap<>();

    private BizConfigRegistry() {
    }

    public static BizConfigRegistry getInstance() {
        return INSTANCE;
    }

    /** A later config for the same business replaces the earlier one. */
    public void register(int biz, JsonObject config) {
        configs.put(biz, config);
    }
}
