package network.api;

import org.jetbrains.annotations.NotNull;

import qa1.f_2;
import qa1.t_2;

public interface DriverPopupApi {
    /**
     * Calls /api/driver/popups with page_num and page_size taken from the arguments.
     */
    @f_2("/api/driver/popups")
    @NotNull
    na1.b_2<DriverPopupResponse> fetchPopups(@t_2("page_num") int pageNum, @t_2("page_size") int pageSize);
}
