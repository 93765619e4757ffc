/*
 * Pairs a model with the fetcher that loads it. Equality and hashing use only the model and ignore
 * the fetcher.
 */
package app.image

import image.request.ModelFetcher

class ModelLoaderWrapper(val modelLoader: ModelFetcher<Any>, val model: Any) {

    override fun equals(other: Any?): Boolean {
        return other is ModelLoaderWrapper && other.model == model
    }

    override fun hashCode(): Int {
        return model.hashCode()
    }
}
