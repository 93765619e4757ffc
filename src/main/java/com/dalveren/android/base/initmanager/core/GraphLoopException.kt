/*
 * Signals a dependency loop, with the given loop info in its message.
 */
package com.dalveren.android.base.initmanager.core

class GraphLoopException(loopInfo: String) : Exception("Loop dependencies founded! Info : $loopInfo")
