/*
 * Builder-style upload payload. setRecords and setTags keep only non-empty inputs and otherwise
 * leave earlier values in place. setCompressed and send pass values straight to the EventReporter
 * singleton under numeric codes.
 */
package com.dalveren.shpssdk.appinfo;

import com.dalveren.shpssdk.json.JsonField;
import com.dalveren.shpssdk.device.report.EventReporter;

import java.util.List;

/**
 * {@link SensorSample}序列及标签的上报对象
 */
public class UploadRequest {

   @JsonField(key = "T3")
   private List<SensorSample> records;

   @JsonField(key = "T5")
   public String[] tags;

   public UploadRequest setRecords(List<SensorSample> records) {
      // A null or empty list is ignored, leaving any earlier records in place. A kept list is
      // stored by reference, not copied.
      if (records != null && !records.isEmpty()) {
         this.records = records;
      }
      return this;
   }

   /**
    * @param compressed 非空且大于0时上报true
    * @return 请求对象
    */
   public UploadRequest setCompressed(Integer compressed) {
      // Reports true only for a non-null value above 0, so null, 0 and negative values all report
      // false. The value is not stored on this object.
      EventReporter.getInstance().report(4173, (compressed != null) && (compressed > 0));
      return this;
   }

   public void send() {
      // Hands this whole object to the reporter, so records and tags should be set before calling.
      EventReporter.getInstance().report(4139, this);
   }

   public UploadRequest setTags(String[] tags) {
      if (tags != null && tags.length > 0) {
         this.tags = tags;
      }
      return this;
   }
}
