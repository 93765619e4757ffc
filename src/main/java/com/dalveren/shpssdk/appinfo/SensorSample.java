/*
 * Data point with three float readings, optional extra values and a time. copy and clone both
 * produce a duplicate that shares no mutable state with the original.
 */
package com.dalveren.shpssdk.appinfo;

import com.dalveren.shpssdk.json.JsonField;

/**
 * 单个采样, 含三个值、额外值和采样时间
 */
public class SensorSample {
   /**
    * 采样的第一个值
    */
   @JsonField(key = "x")
   public float sampleX;

   /**
    * 采样的第二个值
    */
   @JsonField(key = "y")
   public float sampleY;

   /**
    * 采样的第三个值
    */
   @JsonField(key = "z")
   public float sampleZ;


   /**
    * 额外的采样值, 不参与序列化
    */
   public float[] extras;

   /**
    * 采样时间
    */
   @JsonField(key = "t")
   public long sampleTime;

   /**
    * Copy the sample.(复制样本)
    */
   public SensorSample copy() {
      SensorSample copy = new SensorSample();
      copy.sampleX = sampleX;
      copy.sampleY = sampleY;
      copy.sampleZ = sampleZ;
      // extras is cloned so the copy never shares the array with the original; a null array stays
      // null.
      copy.extras = extras != null ? extras.clone() : null;
      copy.sampleTime = sampleTime;
      return copy;
   }

   @Override
   public Object clone() {
      // Delegates to copy instead of super.clone, so no CloneNotSupportedException can arise even
      // though the class does not implement Cloneable.
      return copy();
   }

}
