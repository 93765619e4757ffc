/*
 * Shows a file preview for a location given in the launching intent. onCreate sets the layout,
 * then initPreview reads the uri string, wires the view model's state to the view and calls
 * loadUri. Local paths and file: uris are shown at once. http and https uris are handed to the
 * view model, which downloads into an app-private folder and reports Progress, Completed or
 * NetworkError. Any other scheme, or a network error, shows a toast and closes the screen.
 */
package com.dalveren.android.filepreview

import android.content.res.Resources
import android.net.Uri
import android.os.Bundle
import android.util.Log
import androidx.lifecycle.ViewModelProvider
import app.foreground.AppContextHolder
import app.ui.BaseActivity
import com.dalveren.android.filepreview.FilePreviewViewModel.ViewState
import com.dalveren.android.filepreview.view.FilePreviewView
import errors.ErrorReporter
import app.files.FileViewFactory
import toast.ToastHelper
import java.io.File
import java.io.IOException

class FoodyFilePreviewActivity : BaseActivity() {

    private var previewView: FilePreviewView? = null
    var uri: Uri? = null
    var file: File? = null

    companion object {
        const val INTENT_FILE_URI = "FILE_URL"
        const val INTENT_FILE_NAME = "FILE_NAME"
    }

    private lateinit var viewModel: FilePreviewViewModel
    /**
     * The authority is the app package name plus ".provider.filepreview" and goes to every
     * showFile call.
     */
    private val fileProvider = FileViewFactory(AppContextHolder.getAppContext().packageName + ".provider.filepreview")

    /**
     * Returns early when the directory already exists. The .nomedia file is created only when
     * mkdirs succeeds on this call, and an IOException while creating it is ignored.
     */
    fun ensureNoMediaDir(path: String) {
        val filePickerDir = File(path)
        // check if the directory exists
        if (filePickerDir.isDirectory && filePickerDir.exists()) {
            return
        }
        // create the directory if it doesn't exist
        if (filePickerDir.mkdirs()) {
            // create .nomedia if it doesn't exist
            try {
                val nomediaFile = File(filePickerDir.path + File.separator + ".nomedia")
                if (!nomediaFile.exists()) {
                    nomediaFile.createNewFile()
                }
            } catch (_: IOException) {
                // do nothing
            }
        }
    }

    /**
     * Resolves the file_picker folder under the app's internal files directory and makes sure it
     * exists before returning.
     */
    fun getFilePickerPath(): String {
        val filePickerPath = File(application.filesDir.path, "file_picker").path
        ensureNoMediaDir(filePickerPath)
        return filePickerPath
    }

    private fun initPreview() {
        val uriString = intent.getStringExtra(INTENT_FILE_URI)
        intent.getStringExtra(INTENT_FILE_NAME)
        if (uriString == null) {
            Log.i("FilePreviewActivity", "url == null")
            finish()
            return
        }
        previewView = findViewById(R.id.view)
        viewModel = ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory.getInstance(application))
            .get(FilePreviewViewModel::class.java).initialize()
        // setup view model
        viewModel.state.observe(this) {
            when (it) {
                is ViewState.NetworkError -> {
                    showNetworkError()
                }
                is ViewState.Completed -> {
                    // States carry their own url, so only results for this screen's uri string
                    // update the view.
                    if (it.url == uriString && previewView != null) {
                        previewView?.showFile(fileProvider, it.file)
                    }
                }
                is ViewState.Progress -> {
                    if (it.url == uriString) {
                        previewView?.setProgress(it.progress)
                    }
                }
            }
        }
        loadUri(uriString)
    }

    fun loadUri(uriString: String) {
        Log.i("FilePreviewActivity", "setUri： $uriString")
        val uri = Uri.parse(uriString)
        this.uri = uri
        // && binds tighter than ||, so local means either no scheme with a hierarchical uri (such
        // as "/sdcard/a.pdf") or the file scheme.
        if (uri.scheme.isNullOrEmpty() && uri.isHierarchical || uri.scheme == "file") {
            file = File(uri.path!!)
            previewView?.showFile(fileProvider, uriString)
        } else if (uri.scheme == "http" || uri.scheme == "https") {
            viewModel.loadFromUrl(uriString, getFilePickerPath())
        } else {
            showNetworkError()
        }
    }

    /**
     * Every error path goes through here, so an error always ends the activity after the toast.
     */
    private fun showNetworkError() {
        val message = resources.getString(R.string.network_error)
        ToastHelper.showToast(this, message, R.drawable.ic_toast_error)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val contentView = R.layout.activity_file_preview
        // If the layout resource is missing, the error is reported and initPreview is skipped, so
        // no uri is loaded.
        try {
            setContentView(contentView)
        } catch (e: Resources.NotFoundException) {
            ErrorReporter.logError(e)
            ErrorReporter.showError(this)
            return
        }
        initPreview()
    }
}
