package com.dalveren.android.filepreview.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.lifecycle.LifecycleOwner
import app.files.FileViewFactory

/**
 * The preview area: a progress bar while the file downloads, then the viewer the factory picks
 * for the file (PDF, text or web).
 */
class FilePreviewView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    private val progressBar = ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal).apply { max = 100 }

    init {
        addView(progressBar, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    fun setProgress(progress: Int) {
        progressBar.progress = progress
    }

    fun showFile(factory: FileViewFactory, path: String) {
        val lifecycle = (context as LifecycleOwner).lifecycle
        removeAllViews()
        addView(factory.createViewer(context, lifecycle, path), LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }
}
