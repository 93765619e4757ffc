/*
 * Plain holder of device feature values whose public fields are set directly by callers and
 * written out under keys T7 to T12.
 */
package com.dalveren.shpssdk.appinfo;

import com.dalveren.shpssdk.json.JsonField;

/**
 * 设备特征, 字段以短key序列化
 */
public class FeatureVector {

   @JsonField(key = "T7")
   public float density;

   @JsonField(key = "T8")
   public int screenWidth;

   @JsonField(key = "T9")
   public int batteryLevel;

   @JsonField(key = "T10")
   public int networkType;

   @JsonField(key = "T11")
   public int cpuCores;

   @JsonField(key = "T12")
   public float brightness;
}
