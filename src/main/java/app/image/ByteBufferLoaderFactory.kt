/*
 * Glide factory for ModelLoaderWrapper models that returns a new ByteBufferModelLoader on each
 * build call; it holds no resources, so teardown does nothing.
 */
package app.image

import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import java.nio.ByteBuffer

class ByteBufferLoaderFactory : ModelLoaderFactory<ModelLoaderWrapper, ByteBuffer> {

    override fun teardown() {
        // ignore.
    }

    override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<ModelLoaderWrapper, ByteBuffer> = ByteBufferModelLoader()
}
