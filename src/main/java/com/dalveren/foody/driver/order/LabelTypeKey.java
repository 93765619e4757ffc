package com.dalveren.foody.driver.order;

/** Keys of the labels shown for an order. */
public enum LabelTypeKey {
  /**
   * Declaration order fixes each key's ordinal, so reordering changes any value derived from
   * ordinal().
   */
  SERVICE_TYPE_FOOD,
  SERVICE_TYPE_ECOMMERCE,
  SERVICE_TYPE_C2C,
  SERVICE_TYPE_SAME_DAY,
  SERVICE_TYPE_WAREHOUSE,
  SERVICE_TYPE_SPX_MULTI,
  PACKAGE_TYPE,
  WEIGHT_AND_SIZE,
  INSTANT_PREP,
  PARKING_FEE_INCLUSIVE,
  HUB,
  COD_ORDER,
  COD_R0S,
  RR_ORDER,
  DN_ORDER
}
