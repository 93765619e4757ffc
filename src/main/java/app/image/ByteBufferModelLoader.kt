/*
 * Glide model loader that accepts every ModelLoaderWrapper. It keys each load by the wrapped
 * fetcher's getKey(model) and loads through a ByteBufferFetcher that carries the requested size.
 */
package app.image

import com.bumptech.glide.load.Options
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.signature.ObjectKey
import java.nio.ByteBuffer

class ByteBufferModelLoader : ModelLoader<ModelLoaderWrapper, ByteBuffer> {
    override fun buildLoadData(wrapper: ModelLoaderWrapper, width: Int, height: Int, options: Options): ModelLoader.LoadData<ByteBuffer> {
        val loader = wrapper.modelLoader
        return ModelLoader.LoadData(ObjectKey(loader.getKey(wrapper.model)), ByteBufferFetcher(wrapper, width, height))
    }

    override fun handles(wrapper: ModelLoaderWrapper): Boolean = true
}
