package app.push.body

/** A push body read for no field of its own: the processor passes the raw body on. */
class CommonPushBody : PushBody()
