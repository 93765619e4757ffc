/*
 * Holds the settings for a hybrid web page, assembled through a fluent Builder that fills one
 * mutable WebConfig and hands it back from build. Each field starts with a default defined here,
 * except the interceptor list and file picker factory, which stay null unless supplied. The
 * default view factory turns an integer type code into a title bar, progress view or error view,
 * and returns the empty variant when no Context is given. The default URL checker rejects every
 * URL and the default bridge factory yields no bridges, so callers must supply their own to enable
 * either.
 */
package hybrid.config

import android.content.Context
import interceptor.UrlInterceptor
import errorview.DefaultErrorView
import errorview.EmptyErrorView
import errorview.ErrorView
import errorview.TextErrorView
import progressview.DefaultProgressView
import progressview.EmptyProgressView
import progressview.ProgressView
import bridge.BridgeHandler
import fenmenia.DefaultTitleBar
import fenmenia.EmptyTitleBar
import fenmenia.HiddenTitleBar
import fenmenia.TitleBarContract
import logging.Logger2

/**
 * WebConfig class for hybrid pages
 * contains view factory (title bar, progress view, error view), interceptors, url checker, file picker, bridges and app setting info
 */
class WebConfig {
    /**
     * Declared val and given no Builder setter, so every WebConfig uses DefaultViewFactory.
     */
    val viewFactory: ViewFactory = DefaultViewFactory()
    var interceptors: List<UrlInterceptor>? = null
    var urlChecker: UrlChecker = DefaultUrlChecker()
    var filePickerFactory: FilePickerFactory? = null
    var bridgeFactory: BridgeFactory = DefaultBridgeFactory()
    var appSettingInfo: AppSettingInfo = DefaultAppSettingInfo()

    class Builder {
        // One instance per Builder, mutated by every with* call; each returns this Builder through
        // apply, so the calls can be chained.
        private val config = WebConfig()

        /**
         * url interceptors
         * */
        fun withInterceptors(interceptors: List<UrlInterceptor>) = apply {
            config.interceptors = interceptors
        }

        /**
         * checks if the url is allowed or not
         * */
        fun withUrlChecker(checker: UrlChecker) = apply {
            config.urlChecker = checker
        }

        /**
         * file picker factory
         * */
        fun withFilePickerFactory(filePickerFactory: FilePickerFactory) = apply {
            config.filePickerFactory = filePickerFactory
        }

        /**
         * factory of bridges
         * */
        fun withBridgeFactory(factory: BridgeFactory) = apply {
            config.bridgeFactory = factory
        }

        fun withAppSettingInfo(info: AppSettingInfo) = apply {
            config.appSettingInfo = info
        }

        // Returns that same instance rather than a copy, so calling build twice yields one object,
        // and later with* calls still change it.
        fun build(): WebConfig = config
    }

    /**
     * allows no url by default
     * */
    class DefaultUrlChecker : UrlChecker {
        /**
         * The url argument is never inspected.
         */
        override fun isUrlAllowed(url: String): Boolean {
            return false
        }
    }

    /**
     * returns an empty app id by default
     * */
    class DefaultAppSettingInfo : AppSettingInfo {
        override fun getAppId(): String {
            return ""
        }
    }

    /**
     * creates title bar, progress view and error view by type
     * */
    class DefaultViewFactory : ViewFactory {
        /**
         * A null context logs a warning and returns EmptyTitleBar whatever the type; for example,
         * createTitleBar(ctx, 5) returns the same kind of bar as type 2.
         */
        override fun createTitleBar(context: Context?, type: Int): TitleBarContract {
            if (context == null) {
                Logger2.warn("hybrid") { "create hybrid title bar error because context is null!" }
                return EmptyTitleBar()
            }
            return when (type) {
                0 -> EmptyTitleBar()
                1 -> DefaultTitleBar(context)
                2 -> HiddenTitleBar(context)
                // other types fall back to HiddenTitleBar
                else -> HiddenTitleBar(context)
            }
        }

        override fun createProgressView(context: Context?, type: Int): ProgressView {
            if (context == null) {
                Logger2.warn("hybrid") { "create hybrid progress view error because context is null!" }
                return EmptyProgressView()
            }
            // Only type 1 yields a real progress view; 0 and any unknown code, such as 2, give
            // EmptyProgressView.
            return when (type) {
                0 -> EmptyProgressView()
                1 -> DefaultProgressView(context)
                else -> EmptyProgressView()
            }
        }

        override fun createErrorView(context: Context?, type: Int): ErrorView {
            if (context == null) {
                Logger2.warn("hybrid") { "create hybrid error view error because context is null!" }
                return EmptyErrorView()
            }
            // Type 0 gives EmptyErrorView and 1 gives TextErrorView, while 2 or any unknown code,
            // such as 9, gives DefaultErrorView.
            return when(type) {
                0 -> EmptyErrorView()
                1 -> TextErrorView(context)
                2 -> DefaultErrorView(context)
                else -> DefaultErrorView(context)
            }
        }
    }

    /**
     * provides no bridges by default
     * */
    class DefaultBridgeFactory : BridgeFactory {
        /**
         * The context is not used; no bridges are registered unless a custom factory is set
         * through withBridgeFactory.
         */
        override fun createBridges(context: Context): List<BridgeHandler<*, *>> {
            return emptyList()
        }
    }
}
