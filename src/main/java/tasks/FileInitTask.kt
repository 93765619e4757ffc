package tasks

import app.config2.GlobalConfig
import app.foreground.AppContextHolder
import callback.NamedPlainTask
import okhttp3.HttpUrl
import upload3.UploadManager
import xp.UploadConfig

/** Sets up the file uploader against the app's server, so uploads made later find it ready. */
object FileInitTask : NamedPlainTask("FileInitTask") {

    override fun run() {
        val baseUrl = GlobalConfig.foodyBaseUrl
        // OkHttp's URL gives the scheme's default port when the address names none.
        val url = HttpUrl.get(baseUrl)
        val config = UploadConfig.Builder().baseUrl(baseUrl).server("${url.host()}:${url.port()}").build()
        UploadManager.setup(config, AppContextHolder.getAppContext())
    }
}
