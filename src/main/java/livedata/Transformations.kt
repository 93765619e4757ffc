/*
 * Plain-function forms of the lifecycle map and distinctUntilChanged extensions, taking the source
 * LiveData as the first argument.
 */
package livedata

import androidx.lifecycle.LiveData
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.map

/** Lifecycle's Transformations. */
object Transformations {
    fun <X, Y> map(source: LiveData<X>, transform: (X) -> Y): LiveData<Y> = source.map(transform)

    fun <X> distinctUntilChanged(source: LiveData<X>): LiveData<X> = source.distinctUntilChanged()
}
