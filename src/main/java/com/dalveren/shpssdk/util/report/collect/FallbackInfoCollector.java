package com.dalveren.shpssdk.util.report.collect;

import android.content.Context;

import com.dalveren.shpssdk.device.environment.ReportTask;
import com.dalveren.shpssdk.device.report.EventReporter;
import com.dalveren.shpssdk.util.OaidHelper;
import com.dalveren.shpssdk.util.RiskTokenManager;
import com.dalveren.shpssdk.util.device.ProviderFactory;
import com.dalveren.shpssdk.util.device.provider.ProviderCallback;

import java.util.HashMap;

/**
 * Collects the device ids that stand in when the usual ones are missing: the vendor's id from the
 * manufacturer's id service (ProviderFactory picks the checker) and the id of the OAID service.
 * An id the device has no service for is reported as unsupported.
 */
public class FallbackInfoCollector implements ReportTask {
    /** Event codes of the report: the vendor id, why there is none, the OAID. */
    public static final int EVENT_VENDOR_ID = 4402;
    public static final int EVENT_VENDOR_ERROR = 4403;
    public static final int EVENT_OAID = 4404;

    @Override
    public Object execute() {
        ProviderFactory.query(new ProviderCallback() {
            @Override
            public void onError(boolean supported, String message) {
                EventReporter.getInstance().report(EVENT_VENDOR_ERROR, supported ? "failed:" + message : "unsupported");
            }

            @Override
            public void onSuccess(String value) {
                EventReporter.getInstance().report(EVENT_VENDOR_ID, value);
            }
        });
        Context context = RiskTokenManager.getInstance().getContext();
        if (context != null) {
            EventReporter.getInstance().report(EVENT_OAID, OaidHelper.fetchOaidFromService(context));
        }
        return null;
    }

    @Override
    public void onDataReady(HashMap map) {
    }

    @Override
    public void onFinished() {
    }

    @Override
    public String getModuleName() {
        return "fallback";
    }
}
