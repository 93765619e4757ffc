package com.dalveren.foody.driver.conditiontask.internal.tasks.enums

/** How a task's request is sent: HTTP GET, HTTP POST or over the push socket. */
enum class RequestType {
    GET,
    POST,
    WS,
}
