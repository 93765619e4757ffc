package registry

/** The hybrid web config holder. */
typealias InterceptorRegistry = hybridcore.InterceptorRegistry
