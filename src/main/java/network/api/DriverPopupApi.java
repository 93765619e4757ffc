/*
 * Retrofit endpoint fetching driver popups with GET, paged by the page_num and page_size query
 * parameters.
 */
package network.api;

import org.jetbrains.annotations.NotNull;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface DriverPopupApi {
    @GET("/api/driver/popups")
    @NotNull
    retrofit2.Call<DriverPopupResponse> fetchPopups(@Query("page_num") int pageNum, @Query("page_size") int pageSize);
}
