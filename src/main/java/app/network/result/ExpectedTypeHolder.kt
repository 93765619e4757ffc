package app.network.result

/** The expected-type names of answers without data, under the package the prefetch and pickup code import them from. */
typealias ExpectedTypeHolder = apiresult.ExpectedTypeHolder
