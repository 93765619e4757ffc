/*
 * Base for classes that each supply one module API instance through api().
 */
package app.luban.aptlog

abstract class ApiProvider<T> {
  internal abstract fun api(): T
}
