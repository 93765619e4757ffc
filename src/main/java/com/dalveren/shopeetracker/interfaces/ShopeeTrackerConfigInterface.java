package com.dalveren.shopeetracker.interfaces;

import com.dalveren.shopeetracker.model.AbtestExperimentsData;

import java.util.Map;

/**
 * What the host app tells the tracker on demand: ids, tokens and extra data that events carry.
 */
public interface ShopeeTrackerConfigInterface {
    String getFingerPrint();

    String getAppsflyerId();

    String getShortDfpToken();

    String getRNVersion();

    Map<String, Object> getSecurityData();

    String getSignature();

    String getToken();

    Map<String, Object> getExtraData();

    long getUserId();

    AbtestExperimentsData getExpData(String key);
}
