package jt

/** The expected-type holder, under the name the IxnoTor config manager imports. */
typealias ExpectedTypeHolder = apiresult.ExpectedTypeHolder
