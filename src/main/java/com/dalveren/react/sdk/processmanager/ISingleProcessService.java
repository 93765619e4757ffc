package com.dalveren.react.sdk.processmanager;

/** The process service used when the React apps run in the host's own process. */
public interface ISingleProcessService {
}
