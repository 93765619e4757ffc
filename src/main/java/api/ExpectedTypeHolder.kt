package api

/** The expected-type holder, under the name the delivery protocols import. */
typealias ExpectedTypeHolder = apiresult.ExpectedTypeHolder
