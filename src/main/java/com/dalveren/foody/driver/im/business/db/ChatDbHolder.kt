package com.dalveren.foody.driver.im.business.db

/** The chat database provider, under the name the conversation-id resolver imports. */
typealias ChatDbHolder = ChatDBProvider
