package api

import apiresult.ExpectedTypeHolder

/** The class name of the payload type that carries no data. */
val emptyClassName: String get() = ExpectedTypeHolder.emptyClassName()
