/*
 * Ties one prefetch request to its debug entry. create registers the request with
 * PrefetchDebugRecorder and keeps the returned id. Later, reportResponse or reportException sends
 * the outcome under that id, along with the time elapsed since this object was built.
 */
package app.prefetch.records

import com.dalveren.foody.prefetch.debug.PrefetchDebugRecorder
import okhttp3.Request
import okhttp3.Response

class PrefetchDebugRecord(
  val debugRecordId: String
) {
  /**
   * The clock starts when this object is built, which happens after the recorder registration in
   * create.
   */
  private val startTimeMillis = System.currentTimeMillis()

  /**
   * Recomputed on every read, so each report measures the time up to its own call.
   */
  val elapsedMillis: Long
    get() = System.currentTimeMillis() - startTimeMillis

  fun reportResponse(
    response: Response,
    bodyBytes: ByteArray,
    cacheStrategy: String?
  ) {
    PrefetchDebugRecorder.recordResponse(
      recordId = debugRecordId,
      response = response,
      duration = elapsedMillis,
      bodyBytes = bodyBytes,
      cacheStrategy = cacheStrategy
    )
  }

  fun reportException(exception: Throwable) {
    PrefetchDebugRecorder.recordError(
      recordId = debugRecordId,
      error = exception,
      duration = elapsedMillis
    )
  }

  companion object Factory {
    fun create(
      request: Request,
      cacheStrategy: String?
    ): PrefetchDebugRecord {
      val recordId = PrefetchDebugRecorder.recordRequestAndGetId(
        request = request,
        requestCacheKey = cacheStrategy
      )
      return PrefetchDebugRecord(debugRecordId = recordId)
    }
  }
}
