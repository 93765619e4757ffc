package image.request

import com.dalveren.core.imageloader.DataSource

/**
 * An interface for resources that can be loaded from a given model
 *
 * @param Model The type of the model handled by this fetcher
 */
interface ModelFetcher<Model> {
  fun prepare()

  /**
   * @return true if this model can be handled, false otherwise.
   */
  fun canHandle(model: Model): Boolean

  /**
   * get image raw data
   */
  @Throws(Exception::class)
  fun loadBytes(
    target: Model,
    width: Int,
    height: Int
  ): ByteArray

  /**
   * Get unique key for a given Model
   */
  fun getKey(model: Model): String

  /**
   * Generic types are erased on the JVM, so this is how the Model type is known at runtime.
   */
  fun getModelClass(): Class<Model>

  /**
   * A method that will be called when a load is no
   * longer relevant and has been cancelled.
   */
  fun cancel()

  /**
   * Returns a [DataSource] representing where the data returned
   * by [loadBytes] comes from.
   */
  fun getDataSource(): DataSource
}
