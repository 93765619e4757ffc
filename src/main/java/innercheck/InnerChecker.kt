package innercheck

/** The APM's host hooks, under the name the network module uses. */
typealias InnerChecker = checker.InnerChecker
