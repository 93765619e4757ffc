package com.dalveren.foody.driver.order.assiged.model;

import android.os.Parcelable;

import org.jetbrains.annotations.NotNull;

public interface IAssignOrderInfo extends Parcelable {

  public String getOrderId();

  @NotNull
  public String getTag();

  /**
   * Boxed here, so it may be null, but the setter takes a primitive and cannot clear it.
   */
  public Long getAssignTime();

  public void setAssignTime(long assignTime);

  public int getStatus();

  Integer getSubStatus();

  public int getOrderType();

  public String getTrackingNo();

  public String getCustomerName();

  public String getRemark();

  Integer getSource();

  Parcelable getExtraInfo();

  Parcelable getOrderDetail();

  public Integer getServiceType();

  boolean isValid();

  boolean isAssigned();

  default void reset() {}

  public static final class Defaults {
    /**
     * Ignores self and always returns 0.
     */
    public static int defaultValue(@NotNull IAssignOrderInfo self) {
      return 0;
    }
  }
}
