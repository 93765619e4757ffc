package com.dalveren.react.sdk.messagemanager;

/** The host's own {@link IRemoteMessageService}. */
public class RemoteMessageServiceImpl implements IRemoteMessageService {
}
