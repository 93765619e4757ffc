package webview

import fenmenia.TitleBarContract

/** The host of a hybrid web view, which owns the page's title bar. */
interface DecoratorProvider {
    fun getFenmeNiaBar(): TitleBarContract?
}
