package com.dalveren.android.base.initmanager.core

/**
 * A graph node that runs its runnable; the task wrappers of the callback package create it.
 */
class InitTask(name: String) : AbsInitTask(name)
