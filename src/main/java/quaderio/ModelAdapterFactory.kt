/*
 * Picks a QuadeRio adapter from the model's runtime type: bottom-bar and compose entities each get
 * their own wrapper, while null or any other type yields null.
 */
package quaderio

import com.dalveren.sz.mediasdk.editpage.entity.SSZEditPageComposeEntity
import com.dalveren.sz.mediasdk.ui.view.bottombar.MediaEditBottomBarEntity

object ModelAdapterFactory {
    fun createAdapter(model: Any?): QuadeRio? {
        return when (model) {
            null -> null
            is MediaEditBottomBarEntity -> BottomBarModel(model)
            is SSZEditPageComposeEntity -> ComposeEntityModel(model)
            else -> null
        }
    }
}
