/*
 * Builds a Lazy by handing the initializer to LazyFactory.
 */
package com.dalveren.apm.base.extension

import util.LazyFactory

fun <T> fastLazy(initializer: () -> T): Lazy<T> = LazyFactory.create(initializer)
