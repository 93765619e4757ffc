package mms

/** The media service's details of an image an interceptor request loads. */
class MmsInfo
