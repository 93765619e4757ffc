/*
 * Value object of six int slots serialized under keys O0 to O5. It can serve as a map or set key,
 * because equals and hashCode both depend on all six slots.
 */
package com.dalveren.shpssdk.appinfo;

import com.dalveren.shpssdk.json.JsonField;

public class FingerprintKey {

   @JsonField(key = "O0")
   public int slot0;

   @JsonField(key = "O1")
   public int slot1;

   @JsonField(key = "O2")
   public int slot2;

   @JsonField(key = "O3")
   public int slot3;

   @JsonField(key = "O4")
   public int slot4;

   @JsonField(key = "O5")
   public int slot5;

   // equals和hashCode都包含全部六个字段
   @Override
   public boolean equals(Object o) {
      if (this == o) return true;
      if (o == null || getClass() != o.getClass()) return false;

      FingerprintKey that = (FingerprintKey) o;
      return slot0 == that.slot0 && slot1 == that.slot1 && slot2 == that.slot2 && slot3 == that.slot3 && slot4 == that.slot4 && slot5 == that.slot5;
   }

   @Override
   public int hashCode() {
      int result = 1;
      int[] fields = new int[]{slot0, slot1, slot2, slot3, slot4, slot5};
      for (int element : fields) {
         // Starting from 1, each slot is folded in by multiplying by 31 and adding, as
         // java.util.Arrays.hashCode does. Slot order therefore changes the result, and overflow
         // simply wraps.
         result = 31 * result + element;
      }
      return result;
   }
}
