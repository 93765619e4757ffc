package tasks

import callback.NamedPlainTask
import com.foody.android.image.service.IImageService
import com.foody.android.image.service.ImageService
import service.ServiceLocator

/** Startup task: registers the image service that image views and the gallery load their pictures through. */
class ImageInitTask : NamedPlainTask("ImageInitTask") {
    override fun run() {
        ServiceLocator.register(IImageService::class.java) { ImageService }
    }
}
