package ratio

/** The preview shapes a photo capture screen offers by its preferAspectRatio(). */
object AspectRatioUtils {
    const val RATIO_1_1 = 1
    const val RATIO_4_3 = 2
    const val RATIO_16_9 = 3

    /** The ConstraintLayout dimension ratio (width:height, portrait) of [ratio]; 4:3 when unknown. */
    fun toDimensionRatio(ratio: Int): String = when (ratio) {
        RATIO_1_1 -> "1:1"
        RATIO_16_9 -> "9:16"
        else -> "3:4"
    }
}
