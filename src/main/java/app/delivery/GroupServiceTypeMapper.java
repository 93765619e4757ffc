/*
 * Turns a bit mask of delivery service types into one GroupServiceTypeClassification through the
 * shared INSTANCE. Bits 32, 16, 8, 4 and 2 are the only ones read. Exactly one of them set maps to
 * its SINGLE_ value, two or more map to MULTISTACK, and none maps to UNDEFINED.
 */
package app.delivery;

import com.dalveren.foody.driver.order.GroupServiceTypeClassification;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;

import org.jetbrains.annotations.NotNull;

public final class GroupServiceTypeMapper {
   @NotNull
   public static final GroupServiceTypeMapper INSTANCE = new GroupServiceTypeMapper();

   @NotNull
   public final GroupServiceTypeClassification toClassification(int mask) {
      GroupServiceTypeClassification classification;
      List collection = new ArrayList();
      // Bits are gathered from highest to lowest. Bit 1 and bits above 32 are never checked, so
      // mask 17 yields SINGLE_SAMEDAY and mask 1 yields UNDEFINED.
      if ((mask & 32) != 0) {
         collection.add(32);
      }

      if ((mask & 16) != 0) {
         collection.add(16);
      }

      if ((mask & 8) != 0) {
         collection.add(8);
      }

      if ((mask & 4) != 0) {
         collection.add(4);
      }

      if ((mask & 2) != 0) {
         collection.add(2);
      }

      switch(collection.size()) {
      case 1:
         switch((Integer)CollectionsKt.first((List)collection)) {
         case 2:
            classification = GroupServiceTypeClassification.SINGLE_FOOD;
            break;
         case 4:
            classification = GroupServiceTypeClassification.SINGLE_ECOMMERCE;
            break;
         case 8:
            classification = GroupServiceTypeClassification.SINGLE_C2C;
            break;
         case 16:
            classification = GroupServiceTypeClassification.SINGLE_SAMEDAY;
            break;
         case 32:
            classification = GroupServiceTypeClassification.SINGLE_WAREHOUSE;
            break;
         default:
            classification = GroupServiceTypeClassification.UNDEFINED;
         }
         break;
      default:
         // Size 0 gives UNDEFINED, and any size above 1 gives MULTISTACK whichever bits were set;
         // for example, mask 6 collects 4 and 2 and so is MULTISTACK.
         classification = collection.size() > 1 ? GroupServiceTypeClassification.MULTISTACK : GroupServiceTypeClassification.UNDEFINED;
      }

      return classification;
   }
}
