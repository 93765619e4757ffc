/*
 * Creates the music panel's view model with a sub-page name and an optional global config, which
 * the default factory could not pass.
 */
package editmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.dalveren.sz.mediasdk.config.SSZMediaGlobalConfig
import com.dalveren.sz.mediasdk.editpage.panel.music.SSZMusicPanelViewModel

/** Makes the music panel's view model for an edit page's sub-page and job. */
class MusicPanelViewModelFactory(
    private val subPageName: String,
    private val globalConfig: SSZMediaGlobalConfig?,
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Any class that SSZMusicPanelViewModel cannot be assigned to fails here with an
        // IllegalArgumentException, so the unchecked cast below only runs for that model or its
        // supertypes.
        require(modelClass.isAssignableFrom(SSZMusicPanelViewModel::class.java)) { "unknown view model $modelClass" }
        return SSZMusicPanelViewModel(subPageName, globalConfig) as T
    }
}
