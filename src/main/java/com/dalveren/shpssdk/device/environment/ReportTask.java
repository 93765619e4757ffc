package com.dalveren.shpssdk.device.environment;

import java.util.HashMap;

/**
 * One collector of a device report. RiskTokenManager2 runs execute on a pool thread for each
 * report and records how long it took under the module name.
 */
public interface ReportTask {
    Object execute();

    void onDataReady(HashMap map);

    void onFinished();

    String getModuleName();
}
