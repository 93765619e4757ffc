package attributes

import android.content.res.TypedArray
import app.camera.config.R
import com.dalveren.multifunctionalcamera.function.CameraFunction

/** Reads a CameraLayout's attributes at once, so that the array may be recycled right after. */
class AttributeReader(array: TypedArray) {

    private val function = array.getInt(R.styleable.CameraLayout_cameraFunction, -1)

    /** The function the layout names; null when it names none. */
    fun readFunction(): CameraFunction? = CameraFunction.values().getOrNull(function)
}
