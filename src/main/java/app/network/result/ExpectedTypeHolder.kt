package app.network.result

/** The expected-type names of answers without data: apiresult.ExpectedTypeHolder. */
typealias ExpectedTypeHolder = apiresult.ExpectedTypeHolder
