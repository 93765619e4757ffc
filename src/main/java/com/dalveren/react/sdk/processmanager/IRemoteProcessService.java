package com.dalveren.react.sdk.processmanager;

/** The service through which the React apps' processes reach the host's process manager. */
public interface IRemoteProcessService {
}
