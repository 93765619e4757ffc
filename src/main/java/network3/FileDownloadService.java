/*
 * Retrofit service whose one GET call downloads the file at a full URL given per call, written as
 * a Kotlin suspend function that takes a continuation.
 */
package network3;

import kotlin.coroutines.Continuation;

import okhttp3.ResponseBody;

import org.jetbrains.annotations.NotNull;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Url;

public interface FileDownloadService {
    @GET
    Object downloadFile(
            @Url @NotNull String url,
            @NotNull Continuation<? super Response<ResponseBody>> continuation
    );
}
