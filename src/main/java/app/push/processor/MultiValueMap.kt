package app.push.processor

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Several values under one key, in the order they were put; an unknown key gives an empty list.
 */
class MultiValueMap<K : Any, V> {
    private val map = ConcurrentHashMap<K, CopyOnWriteArrayList<V>>()

    fun put(key: K, value: V) {
        map.getOrPut(key) { CopyOnWriteArrayList() }.addIfAbsent(value)
    }

    operator fun get(key: K?): List<V> = key?.let { map[it] } ?: emptyList()
}
