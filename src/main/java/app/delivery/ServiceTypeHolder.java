/*
 * Holds one shared list of service type codes, 3 and 4, built once when the class loads.
 */
package app.delivery;

import java.util.List;

import kotlin.collections.CollectionsKt;

import org.jetbrains.annotations.NotNull;

public final class ServiceTypeHolder {
   @NotNull
   public static final ServiceTypeHolder INSTANCE = new ServiceTypeHolder();
   @NotNull
   public static final List<Integer> SERVICE_TYPES;

   @NotNull
   public final List<Integer> getServiceTypes() {
      return SERVICE_TYPES;
   }

   static {
      // getServiceTypes returns this same list instance on every call, so all callers share it.
      SERVICE_TYPES = CollectionsKt.listOf(new Integer[]{3, 4});
   }
}
