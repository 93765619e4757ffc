package loghelper

/** The live chat token helper. */
typealias LoggingHelper = livechat.LoggingHelper
