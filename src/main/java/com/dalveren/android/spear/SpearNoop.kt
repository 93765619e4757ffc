package com.dalveren.android.spear

/** Marks the do-nothing implementation of a service, used where the real one is not shipped. */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class SpearNoop
