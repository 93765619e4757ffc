/*
 * Mutable record of one event, which toString flattens into eight comma-separated columns:
 * timestamp, pageUrl, content, uptime, userToken, the duration endTime minus timestamp, deviceId
 * and a 0/1 flag. setFlags keeps the blocked field in step with bit 0 of flags.
 */
package com.dalveren.shpssdk.appinfo;

import android.text.TextUtils;

import com.dalveren.shpssdk.codec.HexXorCodec;

public class RiskEvent {
   public static final int FLAG_NONE = 0;
   /**
    * Bit 0 of flags; setFlags derives blocked from it.
    */
   public static final int FLAG_BLOCKED = 1;

   private long timestamp;
   private String pageUrl;
   private String content;
   private long uptime;
   private String userToken;
   private long endTime;
   private String deviceId;
   private int flags;
   private boolean blocked;
   private long versionCode;

   @Override
   public String toString() {
      // A null or empty text field becomes an empty column, so the comma count stays fixed.
      // deviceId is appended as it is, so a null value prints as the text null.
      StringBuilder builder = new StringBuilder();
      builder.append(timestamp).append(',');

      if (!TextUtils.isEmpty(pageUrl)) {
         // A URL that starts with the decoded prefix has each occurrence of a decoded substring
         // replaced by a decoded string. Any other URL is written unchanged.
         builder.append(pageUrl.startsWith(HexXorCodec.decode("141A1B59", "wuvwwuvwv"))
               ? pageUrl.replace(HexXorCodec.decode("14181B58", "wwvvuwuwv"),
               HexXorCodec.decode("5A", "wuvwwuvvv")) : pageUrl);
      }

      builder.append(',');

      if (!TextUtils.isEmpty(content)) {
         // replaceAll reads the decoded text as a regular expression and removes every match from
         // content. userToken gets the same treatment below.
         builder.append(content.replaceAll(HexXorCodec.decode("5A", "vwwvvuvvv"), ""));
      }

      builder.append(',').append(uptime).append(',');

      if (!TextUtils.isEmpty(userToken)) {
         builder.append(userToken.replaceAll(HexXorCodec.decode("5A", "vvwvvvwvv"), ""));
      }

      // Writes the elapsed time rather than endTime itself, e.g. timestamp 1000 and endTime 1500
      // give 500. The last column is 0 when blocked and 1 otherwise.
      builder.append(',').append(endTime - timestamp).append(',')
            .append(deviceId).append(',')
            .append(blocked ? 0 : 1);
      return builder.toString();
   }

   public void setVersionCode(long versionCode) {
      this.versionCode = versionCode;
   }

   public long getUptime() {
      return uptime;
   }

   public boolean isExpired() {
      // True only when the event is not blocked and its timestamp, written in decimal, ends with a
      // decoded suffix.
      return !blocked && Long.toString(timestamp).endsWith(HexXorCodec.decode("474645", "wvuvuvvvu"));
   }

   public void setUserToken(String userToken) {
      this.userToken = userToken;
   }

   public void setFlags(int flags) {
      this.flags = flags;
      // blocked is recomputed from bit 0 on every call, e.g. flags 3 sets it true and flags 2 sets
      // it false. Other bits are kept only in flags.
      this.blocked = (flags & FLAG_BLOCKED) == 1;
   }

   public void setContent(String content) {
      this.content = content;
   }

   public String getUserToken() {
      return userToken;
   }

   public int getFlags() {
      return flags;
   }

   public void setUptime(long uptime) {
      this.uptime = uptime;
   }

   public long getEndTime() {
      return endTime;
   }

   public boolean isBlocked() {
      return blocked;
   }

   public void setPageUrl(String pageUrl) {
      this.pageUrl = pageUrl;
   }

   public void setEndTime(long endTime) {
      this.endTime = endTime;
   }

   public String getDeviceId() {
      return deviceId;
   }

   public String getPageUrl() {
      return pageUrl;
   }

   public long getTimestamp() {
      return timestamp;
   }

   public void setTimestamp(long timestamp) {
      this.timestamp = timestamp;
   }

   public void setDeviceId(String deviceId) {
      this.deviceId = deviceId;
   }

   public String getContent() {
      return content;
   }
}
