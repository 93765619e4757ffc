/*
 * Keeps a plain and a pretty-printing Gson, each built on first use and then shared by all
 * callers.
 */
package com.dalveren.apm.base.gson

import com.google.gson.Gson
import com.google.gson.GsonBuilder

/**
 * The APM SDK's shared Gson instances.
 */
object GsonProvider {

    private val default: Gson by lazy { Gson() }

    private val pretty: Gson by lazy { GsonBuilder().setPrettyPrinting().create() }

    @JvmStatic
    fun def(): Gson = default

    @JvmStatic
    fun pretty(): Gson = pretty
}
