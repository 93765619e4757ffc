package com.dalveren.shpssdk;

import java.util.Map;

/**
 * A callback that also takes the detailed results of each check round, keyed by check code:
 * pollResult for a live round, pollGrayResult for a round in test or sandbox mode. The other
 * calls do nothing unless overridden.
 */
public abstract class SPSExtCallbackAdapter implements SPSCallback {

    public abstract void pollResult(Map<Integer, SPSExtType> result);

    public abstract void pollGrayResult(Map<Integer, SPSExtType> result);

    @Override
    public void isReady(boolean ready) {
    }

    @Override
    public void spsLog(int level, String text) {
    }

    @Override
    public void onGetRiskTokenFail(int index, String err) {
    }

    @Override
    public void onGetRiskTokenSuccess(String token) {
    }

    @Override
    public void onVerifyCertificationFail(String errMsg) {
    }

    @Override
    public void pollResult(SPSType result) {
    }
}
