package magic

import com.dalveren.sz.mediasdk.magic.SSZMediaMagicEffectEntity

/** A magic effect the camera has on, by its entity (id, name and built-in config). */
class MagicBehavior(val entity: SSZMediaMagicEffectEntity?) {
    fun getEffectEntity(): SSZMediaMagicEffectEntity? = entity
}
