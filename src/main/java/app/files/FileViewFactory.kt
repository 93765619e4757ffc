package app.files

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.core.content.FileProvider
import androidx.lifecycle.Lifecycle
import app.preview.TextPreviewView
import java.io.File
import kotlin.io.extension
import pdf.PdfViewer
import web.WebViewer

class FileViewFactory {

    private val authority:String

    constructor(authority: String){
        this.authority = authority
    }

    fun createViewer(context: Context, lifecycle: Lifecycle, path: String): View {
        return when {
            else -> {
                val parse = Uri.parse(path)
                // Local paths and file:// URIs are previewed by their extension
                if (parse.scheme.isNullOrEmpty() && parse.isHierarchical || "file" == parse.scheme) {
                    val file = if (parse.scheme.isNullOrEmpty()) File(path) else File(parse.path!!)
                    // Matching is case-sensitive, so "A.PDF" falls through to WebViewer.
                    when(file.extension){
                        "pdf" -> return PdfViewer(context, lifecycle, file)
                        "csv","tsv","txt" -> return TextPreviewView(context, lifecycle, file)
                        else -> return WebViewer(context, this, file.path, true)
                    }

                } else {
                    WebViewer(context,this,path,false)
                }
            }
        }
    }

    fun openWithChooser(context:Context,uri: Uri){
        val intent = Intent(Intent.ACTION_VIEW, uri).apply {
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        try {
            // Any exception from startActivity is swallowed, so a failed launch gives no feedback.
            context.startActivity(Intent.createChooser(intent, ""))
        }catch (e: Exception){

        }
    }

    fun openFile(context: Context, file:File){
        // getUriForFile throws IllegalArgumentException for a file outside the paths configured
        // for this authority, and that exception is not caught here.
        val uri = FileProvider.getUriForFile(context, authority,file)
        openWithChooser(context, uri)
    }

}
