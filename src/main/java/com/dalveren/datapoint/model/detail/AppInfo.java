package com.dalveren.datapoint.model.detail;

/**
 * One entry of the device data point's app list (datapoint.AppsInfo).
 */
public class AppInfo {
}
