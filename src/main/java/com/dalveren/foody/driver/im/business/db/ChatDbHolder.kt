package com.dalveren.foody.driver.im.business.db

/** The chat database provider. */
typealias ChatDbHolder = ChatDBProvider
