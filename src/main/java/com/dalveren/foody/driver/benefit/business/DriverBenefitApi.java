/*
 * Declares the Retrofit endpoints for driver benefits. They list categories, page benefits within
 * a category, fetch recommendations, page and count saved benefits, and save or unsave one benefit
 * named by a BenefitIdBody. Each method returns an unexecuted Call whose payload is wrapped in
 * BaseResponse, so nothing is sent until the caller executes or enqueues it.
 */
package com.dalveren.foody.driver.benefit.business;

import com.dalveren.foody.common.network.BaseResponse;
import com.dalveren.foody.common.network.Empty;

import benefitdata.BenefitIdBody;
import benefitdata.BenefitList;
import benefitdata.BenefitCategories;
import benefitdata.SavedBenefitPage;
import benefitdata.SavedBenefitCount;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

interface DriverBenefitApi {

    @GET("api/driver/driver-benefit/benefit-categories")
    @NotNull
    Call<BaseResponse<BenefitCategories>> listBenefitCategories();


    @GET("api/driver/driver-benefit/benefits")
    @NotNull
    Call<BaseResponse<BenefitList>> listBenefits(
            @NotNull
            @Query("category_id") String categoryId,
            @Query("page_num") Integer pageNum,
            @Query("page_size") int pageSize
    );


    @GET("api/driver/driver-benefit/recommend-benefits")
    @NotNull
    Call<BaseResponse<BenefitList>> recommendBenefits();


    @GET("api/driver/driver-benefit/saved-benefits")
    @NotNull
    Call<BaseResponse<SavedBenefitPage>> listSavedBenefits(
            @Query("last_update_time") String lastUpdateTime,
            @Query("page_size") int pageSize
    );


    @GET("api/driver/driver-benefit/saved-benefits-count")
    @NotNull
    Call<BaseResponse<SavedBenefitCount>> countSavedBenefits();


    /**
     * Unlike the GET paths, these begin with a slash, so Retrofit resolves them from the host root
     * and drops any path segment in the base URL.
     */
    @POST("/api/driver/driver-benefit/benefits/-/action/save")
    @NotNull
    Call<BaseResponse<Empty>> saveBenefit(@NotNull @Body BenefitIdBody request);


    @POST("/api/driver/driver-benefit/benefits/-/action/unsave")
    @NotNull
    Call<BaseResponse<Empty>> unsaveBenefit(@NotNull @Body BenefitIdBody request);
}
