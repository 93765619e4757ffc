/*
 * Wraps a HashMap of string entries and a fixed capacity number, and both are written under short
 * JSON keys.
 */
package com.dalveren.shpssdk.appinfo;

import android.text.TextUtils;

import com.dalveren.shpssdk.json.JsonField;

import java.util.HashMap;

/**
 * 键值参数的集合, 只保存非空的键和值
 */
public class ParamBag {

   @JsonField(key = "T13")
   private final int capacity;

   @JsonField(key = "T14")
   private final HashMap<String, String> entries = new HashMap<>();

   public ParamBag(int capacity) {
      this.capacity = capacity;
   }

   /**
    * A pair with a null or empty key or value is dropped without notice. A repeated key overwrites
    * the earlier value.
    */
   public void putEntry(String key, String value) {
      if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
         entries.put(key, value);
      }
   }

   /**
    * Returns the live map, not a copy, so entries put through it skip the emptiness check in
    * putEntry.
    */
   public HashMap<String, String> getEntries() {
      return entries;
   }
}
