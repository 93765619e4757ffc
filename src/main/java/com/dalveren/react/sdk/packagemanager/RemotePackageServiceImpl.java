package com.dalveren.react.sdk.packagemanager;

/** The host's own {@link IRemotePackageService}. */
public class RemotePackageServiceImpl implements IRemotePackageService {
}
