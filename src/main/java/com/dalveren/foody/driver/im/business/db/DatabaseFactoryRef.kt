package com.dalveren.foody.driver.im.business.db

import app.database.DatabaseFactory

/** The database factory as the chat database refers to it. */
internal val DatabaseFactory.instance: DatabaseFactory get() = this
