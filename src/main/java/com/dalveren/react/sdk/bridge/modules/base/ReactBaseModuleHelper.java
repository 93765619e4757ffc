package com.dalveren.react.sdk.bridge.modules.base;

/** The per-host helper a {@link ReactBaseActivityResultModule} works through. */
public abstract class ReactBaseModuleHelper {
}
