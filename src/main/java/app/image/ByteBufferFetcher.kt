/*
 * Glide data fetcher that asks the wrapped ModelFetcher for the model's bytes at the requested
 * width and height and hands them to Glide as a ByteBuffer. Any exception from loadBytes goes to
 * onLoadFailed instead of being thrown. Cancel and the data source come from the same
 * ModelFetcher, with the source mapped through DataSourceConverter.
 */
package app.image

import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.data.DataFetcher
import image.util.DataSourceConverter
import java.nio.ByteBuffer

class ByteBufferFetcher(private val modelLoaderWrapper: ModelLoaderWrapper, private val width: Int, private val height: Int) : DataFetcher<ByteBuffer> {

    override fun loadData(priority: Priority, callback: DataFetcher.DataCallback<in ByteBuffer>) {
        val loader = modelLoaderWrapper.modelLoader
        try {
            callback.onDataReady(ByteBuffer.wrap(loader.loadBytes(modelLoaderWrapper.model, width, height)))
        } catch (e: Exception) {
            callback.onLoadFailed(e)
        }
    }

    override fun cleanup() {
        val fetcher = modelLoaderWrapper.modelLoader
        fetcher.prepare()
    }

    override fun getDataSource(): DataSource {
        val loader = modelLoaderWrapper.modelLoader
        return DataSourceConverter.convert(loader.getDataSource())
    }

    override fun cancel() {
        val fetcher = modelLoaderWrapper.modelLoader
        fetcher.cancel()
    }

    override fun getDataClass(): Class<ByteBuffer> = ByteBuffer::class.java
}
