/*
 * Forwards each ILog call to Logger2 at the matching level under the same tag, ignoring calls
 * whose tag or message is null or empty, and builds its network-log interceptor around this
 * adapter.
 */
package logging

import logging.Logger2 as Logger
import com.dalveren.react.sdk.log.ILog
import netlog.InterceptorProvider
import okhttp3.Interceptor

class ReactLogAdapter: ILog {

    override fun d(tag: String?, msg: String?) {
        if (tag.isNullOrEmpty() || msg.isNullOrEmpty()) return
        Logger.debug(tag) { msg }
    }

    override fun e(tag: String?, msg: String?, throwable: Throwable?) {
        // Only the tag is checked here, so a null message or throwable is still logged, for
        // example as "null: null".
        if (tag.isNullOrEmpty()) return
        Logger.error(tag) { "$msg: $throwable" }
    }

    override fun i(tag: String?, msg: String?) {
        if (tag.isNullOrEmpty() || msg.isNullOrEmpty()) return
        Logger.info(tag) { msg }
    }

    override fun v(tag: String?, msg: String?) {
        if (tag.isNullOrEmpty() || msg.isNullOrEmpty()) return
        Logger.verbose(tag) { msg }
    }

    override fun w(tag: String?, msg: String?) {
        if (tag.isNullOrEmpty() || msg.isNullOrEmpty()) return
        Logger.warn(tag) { msg }
    }

    override fun getNetLogInterceptor(): Interceptor {
        return InterceptorProvider.create(this)
    }
}
