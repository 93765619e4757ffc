package com.dalveren.shpssdk;

import java.util.List;

/** Receives the detailed risks found by one round of device checks, on the main thread. */
public interface SPSExtResultCallback {
    void onResult(List<SPSExtType> result);
}
