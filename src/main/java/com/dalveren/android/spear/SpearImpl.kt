package com.dalveren.android.spear

/** Marks the real implementation of a service that the app looks up at run time. */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class SpearImpl
