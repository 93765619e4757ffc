package jt

/** The expected-type holder. */
typealias ExpectedTypeHolder = apiresult.ExpectedTypeHolder
