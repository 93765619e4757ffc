package fps

object FpsSettings {
    var enabled: Boolean = false

    var frameRates: List<Float> = listOf()
}
