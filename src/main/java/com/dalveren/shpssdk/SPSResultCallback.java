package com.dalveren.shpssdk;

import java.util.List;

/** Receives the risks found by one round of device checks, on the main thread. */
public interface SPSResultCallback {
    void onResult(List<SPSType> result);
}
