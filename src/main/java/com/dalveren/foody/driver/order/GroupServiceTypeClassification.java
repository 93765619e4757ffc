package com.dalveren.foody.driver.order;

/** Classification of an order group by its service type. */
public enum GroupServiceTypeClassification {
  SINGLE_FOOD,
  SINGLE_ECOMMERCE,
  SINGLE_C2C,
  SINGLE_SAMEDAY,
  SINGLE_WAREHOUSE,
  MULTISTACK,
  /**
   * Constants added above this one shift the ordinal of every later constant.
   */
  UNDEFINED
}
