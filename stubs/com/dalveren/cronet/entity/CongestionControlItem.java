/* Stand-in for the Cronet SDK's congestion-control setting (native, not served): which algorithm QUIC uses toward a domain. */
package com.dalveren.cronet.entity;

public class CongestionControlItem {
    public final String domain;
    public final String congestionControl;

    public CongestionControlItem(String domain, String congestionControl) {
        this.domain = domain;
        this.congestionControl = congestionControl;
    }

    @Override
    public String toString() {
        return domain + ":" + congestionControl;
    }
}
