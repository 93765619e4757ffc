package config

/** The APM's host hooks, under the name the network interceptors use. */
typealias InnerChecker = checker.InnerChecker
