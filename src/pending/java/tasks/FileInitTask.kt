package tasks

import android.net.Uri
import app.config2.GlobalConfig
import app.foreground.AppContextHolder
import callback.NamedPlainTask
import upload3.UploadManager
import xp.UploadConfig

/** Sets up the file uploader against the app's server, so uploads made later find it ready. */
object FileInitTask : NamedPlainTask("FileInitTask") {

    override fun run() {
        val baseUrl = GlobalConfig.foodyBaseUrl
        val uri = Uri.parse(baseUrl)
        val port = if (uri.port > 0) uri.port else if (uri.scheme == "https") 443 else 80
        val config = UploadConfig.Builder().baseUrl(baseUrl).server("${uri.host}:$port").build()
        UploadManager.setup(config, AppContextHolder.getAppContext())
    }
}
