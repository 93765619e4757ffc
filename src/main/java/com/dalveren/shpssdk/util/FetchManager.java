package com.dalveren.shpssdk.util;

/** The token fetch scheduler: RiskTokenManager2's worker thread. */
final class FetchManager {
    private FetchManager() {
    }

    static RiskTokenManager2 getInstance() {
        return RiskTokenManager2.getInstance();
    }
}
