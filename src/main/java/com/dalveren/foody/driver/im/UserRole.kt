package com.dalveren.foody.driver.im

/** Role of the chat user, the same as the call SDK's. */
typealias UserRole = com.dalveren.calneria.UserRole
