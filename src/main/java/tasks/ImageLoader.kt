package tasks

/** The background task launcher, under the name the order push processors import. */
typealias ImageLoader = taskutil.ImageLoader
