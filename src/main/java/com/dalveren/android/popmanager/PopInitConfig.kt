package com.dalveren.android.popmanager

import com.dalveren.android.popmanager.config.PopConfig
import popfactory.PopFactory

/**
 * What the pop manager is built with: the factories that turn each pop's data into a view or dialog,
 * and where it reads the show rules of each pop name.
 */
class PopInitConfig(
    val builders: List<PopFactory<*>>,
    val configs: () -> Map<String, PopConfig>,
)
