package com.dalveren.shpssdk;

/** Receives the risk token asked for; never null, a status text when no token is held. */
public interface SPSRiskTokenCallback {
    void onResult(String token);
}
