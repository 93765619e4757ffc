package config

/** The APM's host hooks. */
typealias InnerChecker = checker.InnerChecker
