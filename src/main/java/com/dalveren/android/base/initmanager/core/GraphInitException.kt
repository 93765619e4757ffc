package com.dalveren.android.base.initmanager.core

/**
 * Thrown while a graph is built from tasks that are already in a graph or not reachable from it.
 */
class GraphInitException(message: String) : Exception(message)
