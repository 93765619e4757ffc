/*
 * Device facts held as nullable values. Builder collects them one setter at a time, each setter
 * returning the builder so calls chain, and build makes the data class from what it holds. A field
 * never set stays null, and setting one twice keeps the last value.
 */
package loan.data_point

/** The device facts a page asks for through getDeviceInfo. */
data class DeviceLFInfo(
    val device_name: String?,
    val android_id: String?,
    val brand: String?,
    val build_time: Long?,
    val hardware: String?,
    val manufacturer: String?,
    val model: String?,
    val product: String?,
    val screen_height: Int?,
    val screen_width: Int?,
) {
    /**
     * build may be called again; each call gives a new instance, and later setter calls do not
     * change instances already built.
     */
    class Builder {
        private var device_name: String? = null
        private var android_id: String? = null
        private var brand: String? = null
        private var build_time: Long? = null
        private var hardware: String? = null
        private var manufacturer: String? = null
        private var model: String? = null
        private var product: String? = null
        private var screen_height: Int? = null
        private var screen_width: Int? = null

        fun device_name(value: String?) = apply { device_name = value }
        fun android_id(value: String?) = apply { android_id = value }
        fun brand(value: String?) = apply { brand = value }
        fun build_time(value: Long?) = apply { build_time = value }
        fun hardware(value: String?) = apply { hardware = value }
        fun manufacturer(value: String?) = apply { manufacturer = value }
        fun model(value: String?) = apply { model = value }
        fun product(value: String?) = apply { product = value }
        fun screen_height(value: Int?) = apply { screen_height = value }
        fun screen_width(value: Int?) = apply { screen_width = value }

        /**
         * The arguments are positional in declaration order, so a new field needs a builder
         * property, a setter and a slot here in the same place.
         */
        fun build() = DeviceLFInfo(
            device_name, android_id, brand, build_time, hardware, manufacturer, model, product,
            screen_height, screen_width,
        )
    }
}
