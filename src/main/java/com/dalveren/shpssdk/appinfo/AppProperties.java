package com.dalveren.shpssdk.appinfo;

/**
 * The cached device properties sent with a report; DeviceInfoCollector knows DeviceInfo by this
 * name.
 */
public class AppProperties extends DeviceInfo {
}
