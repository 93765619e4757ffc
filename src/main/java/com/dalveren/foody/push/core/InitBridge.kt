package com.dalveren.foody.push.core

/**
 * What the process that hosts the push socket hands to the online push manager.
 */
class InitBridge(val locationReporter: ILocationReporter?)
