/*
 * Shows a text file line by line while a progress bar covers the loading time. Construction
 * inflates the layout, sets up a vertical list with dividers, shows the progress bar and starts a
 * background thread that reads the whole file. When reading succeeds and the lifecycle has not
 * been destroyed, the lines are handed to the main looper. They are shown right away if the view
 * is attached, or on its first attach. Either way the progress bar is hidden and a LinesAdapter is
 * installed.
 */
package app.preview

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import java.io.File
import databinding.TextPreviewBinding

@SuppressLint("ViewConstructor")
class TextPreviewView(
    context: Context,
    lifecycle: Lifecycle,
    file: File
) : FrameLayout(context) {

    // Cleared once the lifecycle is destroyed so loaded lines are no longer shown
    private var active = true

    /**
     * Runs on its own thread and reads every line into memory at once, so very large files are
     * held in full.
     */
    private class LoadLinesTask(
        private val preview: TextPreviewView,
        private val file: File,
        private val binding: TextPreviewBinding
    ) : Runnable {

        private class ShowLinesRunnable(
            private val task: LoadLinesTask,
            private val lines: List<String>
        ) : Runnable {

            /**
             * Runs on the UI thread through the view's post, which is required before touching the
             * binding's views.
             */
            override fun run() {
                task.binding.progressBar.isVisible = false
                task.binding.textList.adapter = LinesAdapter(lines)
            }
        }

        private class AttachListener(
            private val anchor: View,
            private val task: LoadLinesTask,
            private val lines: List<String>
        ) : View.OnAttachStateChangeListener {

            override fun onViewAttachedToWindow(v: View) {
                // The listener removes itself on the first attach so the lines are installed only
                // once, even if the view is attached again later.
                anchor.removeOnAttachStateChangeListener(this)

                // The adapter is set through post so the change lands after the attach pass has
                // finished.
                task.preview.post {
                    task.binding.progressBar.isVisible = false
                    task.binding.textList.adapter = LinesAdapter(lines)
                }
            }

            override fun onViewDetachedFromWindow(v: View) = Unit
        }

        override fun run() {
            try {
                val lines = file.readLines()

                // The active flag is checked once, right after reading, and the posted steps do
                // not check it again.
                if (preview.active) {
                    // The attach check and listener registration touch view state, so they are
                    // moved to the main looper before running.
                    Handler(Looper.getMainLooper()).post {
                        if (ViewCompat.isAttachedToWindow(preview)) {
                            preview.post(ShowLinesRunnable(
                                task = this,
                                lines = lines
                            ))
                        } else {
                            preview.addOnAttachStateChangeListener(
                                AttachListener(
                                    anchor = preview,
                                    task = this,
                                    lines = lines
                                )
                            )
                        }
                    }
                }
            } catch (ex: Exception) {
                // Any read failure ends the task silently, leaving the progress bar visible and
                // the list without an adapter.
                return
            }
        }
    }

    init {
        TextPreviewBinding.inflate(LayoutInflater.from(context), this).also {
            lifecycle.addObserver(object : LifecycleObserver {

                @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                fun onDestroy() {
                    // Only this flag changes on destroy, and the background thread is left to
                    // finish its read.
                    active = false
                }
            })

            it.textList.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            it.textList.addItemDecoration(
                DividerItemDecoration(
                    context,
                    DividerItemDecoration.VERTICAL
                )
            )

            // The progress bar is shown before the thread starts, so it is visible for the whole
            // read.
            it.progressBar.isVisible = true
            // Each new view starts its own thread, and nothing keeps a handle to it.
            Thread(LoadLinesTask(
                preview = this,
                file = file,
                binding = it
            )).start()
        }
    }
}
