/*
 * Shows a dialog sized to 90 percent of the visible display frame, binding a FaceRecognitionConfig
 * and the dialog itself into an inflated layout. It reports the configured maximum file size to
 * the listener whenever it is dismissed. config must be set before the dialog is created or
 * dismissed, or reading the lateinit property throws.
 */
package facerecognition

import android.app.Dialog
import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Window
import android.view.WindowManager
import androidx.databinding.DataBindingUtil
import com.dalveren.foody.driver.th.R
import binding.FaceRecognitionConfigDialogLayoutBinding

class FaceRecognitionDialog(context: Context) : Dialog(context) {

    lateinit var config: FaceRecognitionConfig
    var listener: FaceRecognitionListener? = null

    fun dismissDialog() = dismiss()

    override fun dismiss() {
        super.dismiss()
        // The size text is parsed on every dismissal; null or text that is not a whole number is
        // reported as null, e.g. "2048" gives 2048L.
        listener?.onMaxFileSizeChanged(config.maxFileSize?.toLongOrNull())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Sizing and content setup happen only when the dialog has a window.
        window?.let { window ->
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            val rect = Rect()
            window.decorView.getWindowVisibleDisplayFrame(rect)
            val attributes: WindowManager.LayoutParams = window.attributes
            // For example, a 1080 by 1920 frame gives a 972 by 1728 window.
            attributes.width = (rect.width() * 0.9f).toInt()
            attributes.height = (rect.height() * 0.9f).toInt()
            window.attributes = attributes
            DataBindingUtil.inflate<FaceRecognitionConfigDialogLayoutBinding>(
                    LayoutInflater.from(context),
                    R.layout.face_recognition_config_dialog_layout,
                    null,
                    false
            ).also { binding ->
                setContentView(binding.root)
                binding.setConfig(config)
                binding.setDialog(this)
            }
        }
    }

}
