/*
 * Persists each video's last play position in an MMKV store keyed by vid, so playback can resume.
 * The store opens lazily on first use through the mmkv getter. The object's init registers a login
 * listener that clears every saved position on logout.
 */
package course.video

import com.tencent.mmkv.MMKV
import logging.Logger2
import app.login.LoginStateRegistry
import app.login.listener.LoginLifecycle
import util.LazyFactory

object CourseVideoDao {

    val instance: CourseVideoDao get() = this

    private val mmkvLazy: Lazy<MMKV> = LazyFactory.create { MMKV.mmkvWithID("CourseVideo") }

    init {
        // Saved play positions are wiped when the user logs out
        LoginStateRegistry.addListener(object : LoginLifecycle {
            override fun onLogout() {
                Logger2.log(TAG) { "onLogout() >>> clear record" }
                mmkv.clear()
            }

            override fun onLogin() {}
        }, true)
    }

    /**
     * Returns 0 for a vid that was never saved, or one removed by clearPosition or a logout.
     */
    fun getLastPlayPosition(vid: String): Long =
        mmkv.getLong(vid, 0)
            .also { Logger2.log(TAG) { "get $vid last play position() >>> $it" } }

    fun clearPosition(vid: String) {
        Logger2.log(TAG) { "purge vid: $vid" }
        mmkv.remove(vid).apply()
    }

    fun savePosition(vid: String, position: Long) {
        Logger2.log(TAG) { "save last play position. playDurationMs=$position" }
        mmkv.putLong(vid, position).apply()
    }

    private val mmkv: MMKV
        get() = mmkvLazy.value

    //<editor-fold defaultstate="collapsed" desc="Logger">
    private const val TAG = "CourseVideoDao"
    //</editor-fold>
}
