/*
 * Lazily built map from each service interface class to one implementation instance, so callers
 * look services up by interface. The first getServices call creates the map and registers six
 * implementations. Later calls return that same map.
 */
package services;

import com.dalveren.react.sdk.messagemanager.IRemoteMessageService;
import com.dalveren.react.sdk.messagemanager.RemoteMessageServiceImpl;
import com.dalveren.react.sdk.packagemanager.IRemotePackageService;
import com.dalveren.react.sdk.packagemanager.RemotePackageServiceImpl;
import com.dalveren.react.sdk.processmanager.IRemoteProcessService;
import com.dalveren.react.sdk.processmanager.ISingleProcessService;
import com.dalveren.react.sdk.processmanager.RemoteProcessServiceImpl;
import com.dalveren.react.sdk.processmanager.SingleProcessServiceImpl;
import com.dalveren.react.sdk.reactmanager.IRemoteReactRuntimeService;
import com.dalveren.react.sdk.reactmanager.RemoteReactRuntimeServiceImpl;
import com.dalveren.react.sdk.state.ISDKState;
import com.dalveren.react.sdk.state.SDKStateImpl;

import java.util.HashMap;
import java.util.Map;

/**
 * 提供外部接口实现类调用
 */
public class ServiceRegistry {
    /**
     * Stays null until the first getServices call, so reading the field directly before then gives
     * null.
     */
    static public Map<Class<?>, Object> services;

    static public Map<Class<?>, Object> getServices() {
        // Registration runs only while the field is null. After that, calls return the stored map,
        // so changes made through it are seen by all callers.
        if (services == null) {
            services = new HashMap<>();

            services.put(IRemotePackageService.class, new RemotePackageServiceImpl());
            services.put(IRemoteProcessService.class, new RemoteProcessServiceImpl());
            services.put(IRemoteReactRuntimeService.class, new RemoteReactRuntimeServiceImpl());
            services.put(IRemoteMessageService.class, new RemoteMessageServiceImpl());

            services.put(ISingleProcessService.class, new SingleProcessServiceImpl());
            services.put(ISDKState.class, new SDKStateImpl());
        }

        return services;
    }
}
