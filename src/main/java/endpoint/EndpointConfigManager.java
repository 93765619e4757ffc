/*
 * Singleton facade for endpoints. Lookups read the config center's endpoint map by key, and
 * registrations pass callbacks on to the endpoint registry.
 */
package endpoint;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import endpointcallback.EndpointCallback;
import endpointconfig.ConfigCenter;
import endpointregistry.EndpointRegistry;

import logging.Logger2;

public class EndpointConfigManager {
    public volatile static EndpointConfigManager instance;

    /**
     * Double-checked locking; the volatile field makes a fully built instance visible to other
     * threads.
     */
    public static EndpointConfigManager getInstance() {
        if (instance == null) {
            synchronized (EndpointConfigManager.class) {
                if (instance == null) {
                    instance = new EndpointConfigManager();
                }
            }
        }

        return instance;
    }

    @Nullable
    public synchronized String getEndpoint(@NonNull final String key) {
        // Returns null when the map has no entry for the key.
        final String ret = (String) ConfigCenter.getInstance().getEndpointMap().get(key);
        Logger2.info("MMSEndpointConfigManager", "getEndpointModel, key = " + key + ", ret = " + ret);
        return ret;

    }

    public void registerEndpoint(@NonNull final String key, EndpointCallback callback) {
        EndpointRegistry.getInstance().register(key, callback);
    }
}
