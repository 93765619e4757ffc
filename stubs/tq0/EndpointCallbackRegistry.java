/* Stand-in for the endpoint service SDK's callback registry (not served, package keeps the SDK's renamed name): the app's endpoint registry. */
package tq0;

import endpointcallback.EndpointCallback;
import endpointregistry.EndpointRegistry;

public final class EndpointCallbackRegistry {
    private EndpointCallbackRegistry() {
    }

    public static void unregister(EndpointCallback callback) {
        EndpointRegistry.getInstance().unregister(callback);
    }
}
