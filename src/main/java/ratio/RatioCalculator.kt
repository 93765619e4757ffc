package ratio

import com.dalveren.foody.driver.camera.model.CameraConfig
import kotlin.math.abs

/** Picks the camera ratio closest to a wished picture size. */
object RatioCalculator {
    /** 3:4, 9:16 or 1:1 (as CameraConfig's codes), whichever is nearest to [width]:[height]; 9:16 without a size. */
    fun ratioOf(width: Int, height: Int): Int {
        if (width <= 0 || height <= 0) return CameraConfig.RATIO_9_16
        val wished = width.toFloat() / height
        val ratios = mapOf(
            CameraConfig.RATIO_3_4 to 3f / 4f,
            CameraConfig.RATIO_9_16 to 9f / 16f,
            CameraConfig.RATIO_1_1 to 1f,
        )
        return ratios.minByOrNull { abs(it.value - wished) }!!.key
    }
}
