package com.dalveren.react.sdk.processmanager;

/** The host's own {@link ISingleProcessService}. */
public class SingleProcessServiceImpl implements ISingleProcessService {
}
