package com.dalveren.shpssdk;

/**
 * What the host app hears from the security SDK: readiness after init, log lines, the outcome of a
 * risk-token request, a failed certificate check and each risk found by the periodic checks.
 */
public interface SPSCallback {
    void isReady(boolean ready);

    void spsLog(int level, String text);

    void onGetRiskTokenFail(int index, String err);

    void onGetRiskTokenSuccess(String token);

    void onVerifyCertificationFail(String errMsg);

    void pollResult(SPSType result);
}
