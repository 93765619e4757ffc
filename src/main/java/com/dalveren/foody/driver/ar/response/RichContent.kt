package com.dalveren.foody.driver.ar.response

/** The rich content of an action message, stored as JSON; no field of it is read. */
class RichContent
