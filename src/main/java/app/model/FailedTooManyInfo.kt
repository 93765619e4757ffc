package app.model

typealias FailedTooManyInfo = callfallback.FailedTooManyInfo
