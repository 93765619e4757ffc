package hybrid.config

import android.content.Context
import errorview.ErrorView
import fenmenia.TitleBarContract
import progressview.ProgressView

/** Makes a hybrid page's title bar, progress view and error view, by the style its URL asks for. */
interface ViewFactory {
    fun createTitleBar(context: Context?, type: Int): TitleBarContract

    fun createProgressView(context: Context?, type: Int): ProgressView

    fun createErrorView(context: Context?, type: Int): ErrorView
}
