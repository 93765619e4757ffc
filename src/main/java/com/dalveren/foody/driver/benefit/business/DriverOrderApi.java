/*
 * Declares one Retrofit endpoint that pages driver orders by show status and categories,
 * continuing after last_id. Unlike the benefit calls, its response is not wrapped in BaseResponse.
 */
package com.dalveren.foody.driver.benefit.business;

import org.jetbrains.annotations.NotNull;

import orderdata.OrderListResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

interface DriverOrderApi {

    @GET("api/driver/dp/orders")
    @NotNull
    Call<OrderListResponse> listOrders(
            @NotNull
            @Query("order_show_status") String orderShowStatus,
            @NotNull
            @Query("last_id") String lastId,
            @Query("page_size") int pageSize,
            @Query("categories") String categories
    );
}
