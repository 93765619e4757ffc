/*
 * Holds an empty call and a resolve that settles the promise with null, ignoring id.
 */
package dalretra

import com.facebook.react.bridge.Promise

object DalreTraBridge {
    fun noop() {

    }

    fun resolve(id: Int, promise :Promise) {
        promise.resolve(null)
    }
}
