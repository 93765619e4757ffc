package api

/** The expected-type holder. */
typealias ExpectedTypeHolder = apiresult.ExpectedTypeHolder
