package loghelper

/** The live chat token helper, under the name the account SDK set-up imports it by. */
typealias LoggingHelper = livechat.LoggingHelper
