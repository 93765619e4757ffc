/*
 * Maps each camera function to a newly made use case, so every call returns a fresh instance.
 */
package factory

import com.dalveren.multifunctionalcamera.function.CameraFunction
import usecase.PictureUseCase
import usecase.SnapshotUseCase
import usecase.UseCase
import usecase.VideoUseCase

/** The use case of each camera function. */
object UseCaseFactory {
    /**
     * JvmStatic lets Java callers call create on the class itself. Because the when has no else
     * branch, a new enum entry fails to compile until it is mapped here.
     */
    @JvmStatic
    fun create(function: CameraFunction): UseCase = when (function) {
        CameraFunction.PICTURE -> PictureUseCase()
        CameraFunction.VIDEO -> VideoUseCase()
        CameraFunction.SELFIE -> SnapshotUseCase()
    }
}
