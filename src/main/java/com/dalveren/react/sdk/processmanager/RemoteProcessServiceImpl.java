package com.dalveren.react.sdk.processmanager;

/** The host's own {@link IRemoteProcessService}. */
public class RemoteProcessServiceImpl implements IRemoteProcessService {
}
