package app.response

/** Receives the answer of one media service operation. */
interface ResponseCallback
