package com.dalveren.android.spear

/** Marks a service interface whose implementation the app looks up at run time. */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class SpearService
