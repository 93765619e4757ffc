/*
 * Holds six device identity strings that are serialized under short JSON keys and read back from
 * the SpCache string store. loadProperties fills the annotated fields from that store, and
 * putCounter and putUptime write long values into the same store. Every cache key and constant
 * here is built at run time by HexXorCodec.decode from a hex string and a second argument, so no
 * key appears literally in the source.
 */
package com.dalveren.shpssdk.appinfo;

import com.dalveren.shpssdk.codec.HexXorCodec;
import com.dalveren.shpssdk.json.JsonField;
import com.dalveren.shpssdk.util.SpCache;

public class DeviceInfo {

   @JsonField(key = "I1")
   private String imei;
   @JsonField(key = "I2")
   private String secondaryImei;
   @JsonField(key = "JO")
   private String board;
   @JsonField(key = "DR")
   private String displayResolution;
   @JsonField(key = "RC")
   private String cpuAbi;
   @JsonField(key = "RE")
   private String release;

   private static final String KEY_NETWORK = HexXorCodec.decode("2530", "wuuwvvuvw");
   private static final String KEY_SIM = HexXorCodec.decode("3C47", "uvvuvwwvu");
   private static final String KEY_OPERATOR = HexXorCodec.decode("3F44", "vvuwwwvuw");
   public static final String DEVICE_PREFIX = HexXorCodec.decode("47343431453234303530374246364645", "vuvuwvuuv");

   /**
    * Writes the value as decimal text through putString, e.g. 42 is stored as "42". putUptime does
    * the same under its own key.
    */
   public static void putCounter(long counter) {
      SpCache.putString(HexXorCodec.decode("443435324433373036333743453747463C47", "uuwvvwvuu"), Long.toString(counter));
   }

   public static void putUptime(long uptime) {
      SpCache.putString(HexXorCodec.decode("443737334432373335333441443746463F47", "uvuwvvvvv"), Long.toString(uptime));
   }

   /**
    * A key missing from the cache leaves its field as the empty string rather than null. The
    * method returns this so it can be chained right after construction.
    */
   public DeviceInfo loadProperties() {
      String empty = "";
      displayResolution = SpCache.getString(HexXorCodec.decode("463437314432343235313741463746453324", "wuuuvvuwv"), empty);
      board = SpCache.getString(HexXorCodec.decode("473634314432343234303542463746453D38", "vwvuvvuww"), empty);
      cpuAbi = SpCache.getString(HexXorCodec.decode("443637324432343235333541453746452535", "uwuvvvuwv"), empty);
      release = SpCache.getString(HexXorCodec.decode("463734314431373336313442463745462430", "wvvuvuvvu"), empty);
      imei = SpCache.getString(HexXorCodec.decode("443435324733373234333743453447463E46", "uuwvuwvww"), empty);
      secondaryImei = SpCache.getString(HexXorCodec.decode("473735314431363035303443463745473C44", "vvwuvuwuv"), empty);

      return this;
   }
}
