/*
 * success wraps the given data in a Resource, and getData returns it as given.
 */
package app.fragment

object ResourceFactory {
    fun <T> success(data: T): Resource<T> = Resource(data)
}
