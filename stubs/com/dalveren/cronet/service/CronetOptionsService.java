/* Stand-in for the Cronet SDK's options service (native, not served): settings handed to the network engine. */
package com.dalveren.cronet.service;

import com.dalveren.cronet.entity.CongestionControlItem;

public interface CronetOptionsService {
    void addCongestionControlItem(CongestionControlItem item);
}
