package com.dalveren.android.base.initmanager.core.constant

import java.util.concurrent.atomic.AtomicInteger

/**
 * Source of task ids; ids grow in creation order, which breaks ties between equal priorities.
 */
val TASK_ID = AtomicInteger(0)
