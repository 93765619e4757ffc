package upload2

import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.HeaderMap
import retrofit2.http.POST

/** The file upload server: obtain asks whether a file is needed and for an upload id, upload sends it. */
interface IUploadRequestService {
    @POST("gfs/obtain")
    fun obtainFile(@HeaderMap headers: Map<String, String>, @Body body: RequestBody): Call<ObtainFileResponse>

    @POST("gfs/upload")
    fun uploadFile(@HeaderMap headers: Map<String, String>, @Body body: RequestBody): Call<ChunkUploadResponse>
}
